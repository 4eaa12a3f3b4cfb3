/*
 * Follows the same token-then-execute flow as TokenRequest, but also carries a data object of type
 * T. CallbackWrapper hands that object back with every typed callback.
 */
package offerwall.http;

import app.promo.LoginManager;

import android.text.TextUtils;

public class TypedRequest<T> extends HttpRequest {
  public T data;

  // Logs in first when no access token is available yet
  public final void requestWithToken(final boolean asynchronous) {
    this.headers = AppVersionParams.buildVersionParams();
    if (TextUtils.isEmpty(LoginManager.getInstance().accessToken)) {
      LoginManager.getInstance().login(new app.core.callback.Callback() {
        @Override public void onComplete() {
          if (!TextUtils.isEmpty(LoginManager.getInstance().accessToken)) {
            TypedRequest.this.authorization = LoginManager.getInstance().accessToken;
            // Uses the base executeAsync, because this class's override would start the login
            // check again.
            TypedRequest.super.executeAsync(asynchronous);
          } else {
            // When login gives no token, the failure goes straight to the wrapper with code -1, on
            // the login callback's thread, regardless of callOnMain.
            if (callback != null) {
              callback.onFailure(-1, new Exception("token is null or no umk"));
            }
          }
        }
      });
    } else {
      this.authorization = LoginManager.getInstance().accessToken;
      super.executeAsync(asynchronous);
    }
  }

  /**
   * This overload takes a TypedCallback; the inherited setCallback(Callback) still replaces the
   * wrapper if it is called afterwards.
   */
  public void setCallback(TypedCallback<T> original) {
    callback = new CallbackWrapper<T>(this, original);
  }

  public TypedRequest(String url, HttpMethod httpMethod) {
    super(url, httpMethod);
  }

  public void setData(T data) {
    this.data = data;
  }

  @Override public void executeAsync(boolean asynchronous) {
    requestWithToken(asynchronous);
  }

  @Override public void execute() {
    requestWithToken(false);
  }

  /**
   * onFailure is used for a nonzero server code, and onError for transport failures and unparsable
   * responses.
   */
  public interface TypedCallback<T> {
    void onSuccess(int responseCode, String response, T data);

    void onFailure(int responseCode, Throwable error, T data);

    void onError(int responseCode, Throwable error, T data);
  }
}

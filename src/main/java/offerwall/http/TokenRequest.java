/*
 * Sends a request that needs a login access token in its Authorization header, along with the app
 * version headers. It unwraps the server's JSON envelope before the caller's callback sees it.
 * executeAsync and execute both go through requestWithToken, which logs in first when no token is
 * held and then starts the base request.
 */
package offerwall.http;

import app.promo.LoginManager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends HttpRequest {

  // Logs in first when no access token is available yet
  public final void requestWithToken(final boolean asynchronous) {
    // Replaces any headers the caller set, so extra headers would have to be added after this
    // call.
    this.headers = AppVersionParams.buildVersionParams();
    if (TextUtils.isEmpty(LoginManager.getInstance().accessToken)) {
      LoginManager.getInstance().login(new app.core.callback.Callback() {
        @Override public void onComplete() {
          if (!TextUtils.isEmpty(LoginManager.getInstance().accessToken)) {
            TokenRequest.this.authorization = LoginManager.getInstance().accessToken;
            // Calls the base executeAsync directly, because this class's override would lead back
            // into requestWithToken.
            TokenRequest.super.executeAsync(asynchronous);
          } else {
            // Delivered as any failure of this request is: on the main thread when asked for
            callOnMain = asynchronous;
            onError(new Exception("token is null or no umk"));
          }
        }
      });
    } else {
      this.authorization = LoginManager.getInstance().accessToken;
      super.executeAsync(asynchronous);
    }
  }

  /**
   * Wraps the given callback. Code 0 passes only "data" on, any other code fails with the whole
   * response as the message, and unparsable JSON fails with the parser's message.
   */
  @Override public HttpRequest setCallback(final Callback original) {
    callback = new Callback() {
      @Override public void onSuccess(int responseCode, String response) {
        try {
          JSONObject json = new JSONObject(response);
          int code = json.optInt("code");
          String data = json.optString("data");
          if (code == 0) {
            original.onSuccess(responseCode, data);
          } else {
            original.onFailure(responseCode, new Throwable(response));
          }
        } catch (JSONException e) {
          original.onFailure(responseCode, new Throwable(e.getMessage()));
        }
      }

      @Override public void onFailure(int responseCode, Throwable error) {
        original.onFailure(responseCode, error);
      }
    };
    return this;
  }

  public TokenRequest(String url, HttpMethod httpMethod) {
    super(url, httpMethod);
  }

  @Override public void executeAsync(boolean asynchronous) {
    requestWithToken(asynchronous);
  }

  /**
   * Like the base class, execute delivers its callbacks off the main thread.
   */
  @Override public void execute() {
    requestWithToken(false);
  }
}

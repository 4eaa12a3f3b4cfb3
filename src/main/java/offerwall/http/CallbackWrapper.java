/*
 * Adapts the untyped HttpRequest callback to a TypedCallback. It unwraps the server's JSON
 * envelope and passes the request's data object back with every outcome.
 */
package offerwall.http;

import org.json.JSONObject;

public class CallbackWrapper<T> implements HttpRequest.Callback {
  public final TypedRequest<T> request;
  public final TypedRequest.TypedCallback<T> typedCallback;

  @Override public void onFailure(int responseCode, Throwable error) {
    if (typedCallback != null) typedCallback.onError(responseCode, error, request.data);
  }

  @Override public void onSuccess(int responseCode, String response) {
    try {
      JSONObject json = new JSONObject(response);
      int code = json.optInt("code");
      String data = json.optString("data");
      String msg = json.optString("msg");
      // optInt yields 0 when "code" is missing, so a body without a code also counts as success,
      // and only its "data" text is passed on.
      if (code == 0) {
        typedCallback.onSuccess(responseCode, data, request.data);
      } else {
        // The failure message carries both the server's msg and its code, e.g. "msg = bad  code =
        // 3".
        typedCallback.onFailure(responseCode, new Throwable("msg = " + msg + "  code = " + code),
            request.data);
      }
    } catch (Exception e) {
      // Parse errors, and anything thrown by the typed callback itself, reach onError rather than
      // onFailure.
      if (typedCallback != null) typedCallback.onError(responseCode, e, request.data);
    }
  }

  public CallbackWrapper(TypedRequest<T> request, TypedRequest.TypedCallback<T> typedCallback) {
    this.request = request;
    this.typedCallback = typedCallback;
  }
}

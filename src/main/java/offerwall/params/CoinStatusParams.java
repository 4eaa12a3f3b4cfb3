/*
 * Builds the parameters for activity "35", putting the coin type and coin id into a JSON string
 * sent as uaStatus, with a timestamp read on each call.
 */
package offerwall.params;

import app.net.http.ParamsProvider;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinStatusParams implements ParamsProvider {
  public final String type;
  public final String coinId;

  @Override public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", "35");

    JSONObject object = new JSONObject();
    try {
      // JSONObject.put removes a key whose value is null, so a null type or coinId is left out of
      // uaStatus.
      object.put("type", type);
      object.put("coinId", coinId);
    } catch (JSONException e) {
      Logger.logError(e);
    }

    params.put("uaStatus", object.toString());
    params.put("t", System.currentTimeMillis());
    return params;
  }

  public CoinStatusParams(String type, String coinId) {
    this.coinId = coinId;
    this.type = type;
  }
}

/*
 * Fixed parameters for activity "3": uaStatus holds type 1, pversion 0 and an empty client, plus a
 * timestamp read on each call.
 */
package offerwall.params;

import app.net.http.ParamsProvider;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientParams implements ParamsProvider {
  @Override public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", "3");

    JSONObject object = new JSONObject();
    try {
      object.put("type", 1);
      object.put("pversion", 0);
      object.put("client", "");
    } catch (JSONException e) {
      Logger.logError(e);
    }

    // Nested as a string, so a JSON body carries this object as escaped text.
    params.put("uaStatus", object.toString());
    params.put("t", System.currentTimeMillis());
    return params;
  }
}

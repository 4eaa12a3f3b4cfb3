/*
 * Builds the parameters for activity "41", packing the card type, car id and new-card count into a
 * JSON string sent as uaStatus.
 */
package offerwall.params;

import app.net.http.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardParams implements ParamsProvider {
  public int type;
  public String carId;
  public int newCardCount;

  public CardParams(int type, String carId, int newCardCount) {
    this.type = type;
    this.carId = carId;
    this.newCardCount = newCardCount;
  }

  @Override public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    JSONObject object = new JSONObject();
    // A null carId leaves the carid key out, because JSONObject.put removes a key whose value is
    // null.
    try {
      object.put("type", type);
      object.put("carid", carId);
      object.put("new_card_count", newCardCount);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    params.put("activityId", "41");
    // uaStatus is a string and not a nested object, so a JSON body carries it as escaped text.
    params.put("uaStatus", object.toString());
    // The timestamp is read on each call, so each build gives a new map.
    params.put("t", System.currentTimeMillis());
    return params;
  }
}

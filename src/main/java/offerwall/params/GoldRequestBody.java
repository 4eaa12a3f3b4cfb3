/*
 * Builds a fresh parameter map on every call: activity id "2" as a string, and the current time in
 * milliseconds under "t".
 */
package offerwall.params;

import app.net.http.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking body of the daily sign-in check-in (activity 2).
 */
public class GoldRequestBody implements ParamsProvider {
  @Override public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", "2");
    params.put("t", System.currentTimeMillis());
    return params;
  }
}

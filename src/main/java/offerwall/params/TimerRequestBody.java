package offerwall.params;

import app.net.http.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking body that claims the timed treasure box (activity 11).
 */
public class TimerRequestBody implements ParamsProvider {
  @Override public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("activityId", "11");
    // Read on each getParams call, so every body carries its own time in milliseconds.
    params.put("t", System.currentTimeMillis());
    return params;
  }
}

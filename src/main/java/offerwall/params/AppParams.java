/*
 * Supplies the parameters of an app-level request: the keys given at construction plus the
 * device's time zone, its country code and a millisecond timestamp. The map is rebuilt on each
 * getParams call.
 */
package offerwall.params;

import app.abtest.crypto.CryptoUtils;
import app.core.AppContext;
import app.net.http.ParamsProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AppParams implements ParamsProvider {
  public final String gaid;
  public final String appKey;
  public final String aid;

  @Override public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("appkey", appKey);
    params.put("gaid", gaid);
    params.put("aid", aid);
    // Uses the short, non-daylight name of the default zone, so the value changes when the
    // device's zone setting changes.
    params.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
    params.put("country", CryptoUtils.getCountryCode(AppContext.getInstance().context));
    params.put("t", System.currentTimeMillis());
    return params;
  }

  public AppParams(String gaid, String aid, String appKey) {
    this.gaid = gaid;
    this.aid = aid;
    this.appKey = appKey;
  }
}

/*
 * Builds the headers sent by the token-carrying requests: the app's version name and code, read
 * through CryptoUtils from the app context, and the saved attribution source as the channel.
 */
package offerwall.http;

import app.abtest.crypto.CryptoUtils;
import app.core.AppContext;
import app.tracking.AttributionTracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppVersionParams {
  public static Map<String, String> buildVersionParams() {
    Map<String, String> headers = new HashMap<>();
    String versionName = CryptoUtils.getVersionName(AppContext.getInstance().context);
    if (!TextUtils.isEmpty(versionName)) headers.put("productversionname", versionName);

    String versionCode =
        String.valueOf(CryptoUtils.getVersionCode(AppContext.getInstance().context));
    if (!TextUtils.isEmpty(versionCode)) headers.put("productversioncode", versionCode);

    String channel = AttributionTracker.getInstance().getSavedSource();
    // The channel header is always present and falls back to "unknown" when no source was saved,
    // while the version name is left out when it is empty.
    headers.put("channel", TextUtils.isEmpty(channel) ? "unknown" : channel);
    return headers;
  }
}

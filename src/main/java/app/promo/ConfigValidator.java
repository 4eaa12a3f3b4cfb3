/*
 * Singleton with two checks that do anything only when the mdc flag is true. validateConfig reads
 * the mail_box string resource and the applovin.sdk.key meta-data entry from the package. An empty
 * mail box throws, while an empty key is only logged, and only when debugging is enabled.
 * logConfig joins a header and its configuration values into one formatted text and writes it
 * through CryptoUtils.log.
 */
package app.promo;

import app.abtest.crypto.CryptoUtils;
import app.core.DebugConfig;
import app.util.Logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.calnorex.R;

public class ConfigValidator {
    public static volatile ConfigValidator instance;

    //region Access BEGIN

    public static ConfigValidator getInstance() {
        if (instance == null) {
            synchronized (ConfigValidator.class) {
                if (instance == null) {
                    instance = new ConfigValidator();
                }
            }
        }
        return instance;
    }

    //endregion Access END

    public void validateConfig(Context context, boolean mdc) {
        if(!mdc) return;
        String mailBox = null;
        String applovinKey = null;
        // Any failure while reading, such as absent meta-data making metaData null, is logged and
        // leaves the value null, which the checks below treat as empty.
        try {
            mailBox = context.getString(R.string.mail_box);
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            applovinKey = appInfo.metaData.getString("applovin.sdk.key");

        } catch (Exception e) {
            Logger.logError(e);
        }

        if(TextUtils.isEmpty(mailBox)) {
            // The NullPointerException propagates to the caller of validateConfig.
            throw new NullPointerException(String.format("Resources not configured: %s", "mailBox"));
        }

        if(TextUtils.isEmpty(applovinKey)) {
            String error = String.format("Resources not configured: %s", "applovinKey");
            // A missing key does not stop execution; it is logged under the AdLog tag only when
            // debug is on.
            if(DebugConfig.getInstance().debugEnabled) Log.e("AdLog", error);
        }
    }

    public void logConfig(String header, String appId, String appKey, String tappxId, String tappxEndpoint,
                          String unityId, String unityTestId,
                          String pangleId, String pangleKey,
                          String inMobiId,
                          String applovinKey, String applovinSpId, String openTrackUrl, String clickTrackUrl, String appId1, String appKey1,
                          String umengKey, String sourceId,
                          String flurryKey, String flurryReinforceKey, boolean mdc) {
        // The format holds 20 placeholders, the header plus 19 values in parameter order, split
        // into lines of 4, 2, 2, 3, 3 and 5 values. Adding a parameter means editing both the
        // format and the argument list.
        if(!mdc) return;
        else CryptoUtils.log(String.format("%s\n%s,%s,%s,%s\n%s,%s,\n%s,%s,\n%s,%s,%s,\n%s,%s,%s,\n%s,%s,%s,%s,%s", header,
                appId, appKey, tappxId, tappxEndpoint,
                unityId, unityTestId,
                pangleId, pangleKey,
                inMobiId, applovinKey, applovinSpId,
                openTrackUrl, clickTrackUrl, appId1,
                appKey1, umengKey, sourceId, flurryKey, flurryReinforceKey));
    }
}

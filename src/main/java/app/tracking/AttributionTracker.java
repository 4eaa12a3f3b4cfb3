/*
 * Tracks the install source through AppsFlyer and answers source requests. init registers the
 * listener and starts tracking. requestSource queues callbacks in CallbackQueue until a conversion
 * result arrives, then answers with the saved source or "unknown". Both conversion handlers set
 * converted under this object's lock and drain the queue. parseSource stores a found source
 * through CryptoUtils so that getSavedSource can return it later.
 */
package app.tracking;

import android.app.Application;
import android.text.TextUtils;

import app.abtest.crypto.CryptoUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.calnorex.AdSdk;

import java.util.Map;

public class AttributionTracker {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    public volatile static AttributionTracker instance = null;
    public Application application;

    /**
     * Read and written only while holding this tracker's lock; false until either conversion
     * handler runs.
     */
    public boolean converted = false;

    public final void reset() {
    }

    public synchronized void requestSource(final AdSdk.MessageCallback callback){
        if(!converted){
            // Attribution not known yet: queue the callback until AppsFlyer reports back.
            if(callback != null){
                CallbackQueue.getInstance().add(callback);
                // Steps the cursor back onto the callback just added, so the next drain returns
                // it.
                CallbackQueue.getInstance().previous();
            }
            return;
        }
        String source = getSavedSource();
        // A null from getSavedSource, when init has not run, also becomes "unknown".
        if(TextUtils.isEmpty(source)){
            source = "unknown";
        }
        if(callback != null){
            callback.onMessage(source);
        }
    }

    /**
     * Returns null when init has not stored an application yet. Otherwise it returns the stored
     * source or "unknown".
     */
    public String getSavedSource(){
        String utmSource = null;
        if(application != null){
            utmSource = (String) CryptoUtils.get(application, "af_utm_source_key", "unknown", "shared_app_data");
        }
        return utmSource;
    }

    public static AttributionTracker getInstance() {
        if (instance == null) {
            synchronized (AttributionTracker.class) {
                if (instance == null) {
                    instance = new AttributionTracker();
                }
            }
        }
        return instance;
    }

    public void init(final Application application) {
        if(application == null){
            return;
        }
        this.application = application;
        // The dev key comes from a system property, with the same literal as fallback;
        // conversionListener is a field initialised at construction, so it exists before init uses
        // it.
        AppsFlyerLib.getInstance().init(System.getProperty("YOUR_APPSFLYER_DEV_KEY", "YOUR_APPSFLYER_DEV_KEY"), conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);
    }

    public AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> result) {
            String msg = "onConversionDataSuccess:" + result.toString();
            reset();
            // Queued callbacks get this value as it is, which may be null, without the "unknown"
            // fallback that requestSource applies.
            String source = parseSource(result);
            // The flag is set before the queue is drained, under the lock requestSource holds.
            // Callers that arrive after this point are answered directly instead of being queued.
            synchronized (AttributionTracker.this) {
                AttributionTracker.this.converted = true;
            }
            while (true){
                AdSdk.MessageCallback callback = CallbackQueue.getInstance().next();
                if(callback == null){
                    break;
                }
                callback.onMessage(source);
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            String msg = "onConversionDataFail:" + errorMessage;
            reset();
            // On failure the last persisted source is sent, which is null if init has not stored
            // an application.
            String source = getSavedSource();
            synchronized (AttributionTracker.this) {
                AttributionTracker.this.converted = true;
            }
            while (true){
                AdSdk.MessageCallback callback = CallbackQueue.getInstance().next();
                if(callback == null){
                    break;
                }
                callback.onMessage(source);
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> result) {
            String msg = "onConversionDataSuccess:" + result.toString();
            reset();
        }

        @Override
        public void onAttributionFailure(String attributionFailure) {
            String msg = "onAttributionFailure:" + attributionFailure;
            reset();
        }
    };

    /**
     * Prefers media_source; when it is empty, an is_fb value of "true" gives a fixed label, and
     * otherwise agency is used. Without a media_source key it uses af_status.
     */
    public final String parseSource(Map<String, Object> map){
        String ret = null;
        if(map == null){
            return null;
        }
        try {
            if(map.containsKey("media_source")) {
                ret = (String) map.get("media_source");
                if (TextUtils.isEmpty(ret)) {
                    if (TextUtils.equals((CharSequence) map.get("is_fb"), "true")) {
                        ret = "Facebook_Ads";
                    }else {
                        ret = (String)map.get("agency");
                    }
                }
            }else {
                ret = (String) map.get("af_status");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Only a non-empty result is persisted, so an empty reply never overwrites an earlier
        // source.
        if(TextUtils.isEmpty(ret)){
            ret = getSavedSource();
        }else {
            CryptoUtils.put(application, "af_utm_source_key", ret, "shared_app_data");
        }
        String utmSource = "utmSource:" + ret;
        return ret;
    }
}

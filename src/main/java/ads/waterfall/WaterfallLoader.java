/*
 * The request id ties a run together: PriorityCallback captures it, start checks it, each load
 * carries it as requestCode, and the callbacks, the timer and fail ignore anything from another
 * id. start either shows a cached interstitial at once or arms the timeout and calls loadNext,
 * which walks adQueue by loopIndex. Each network answers through onLoadResult, which caches and
 * shows, or onLoadFailed, which moves to the next network. looping, requestId, context, delayTime
 * and the listeners are set from outside before start; endRun closes the run for whichever of show
 * or fail comes first.
 */
package ads.waterfall;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import ads.loop.ElapsedTimer;
import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;
import ads.mediation.loader.PlacementConfig;
import app.abtest.crypto.CryptoUtils;
import app.ads.control.ListenerRegistry;
import app.ads.core.AdStateCallback;
import app.ads.waterfall.AdStatusStore;

/**
 * The on-demand interstitial waterfall: within delayTime it shows a cached interstitial, or walks
 * the unit's priority list, loading one network after the other until one fills, and shows it. A
 * run ends with the show or with fail; looping tells whether one is running.
 */
public class WaterfallLoader implements AdInstance.LoadCallback {

    public static volatile WaterfallLoader instance;

    public final String adUnitId;
    /**
     * Format label sent with waterfall failure events.
     */
    public final String adFormat = "ins";

    public WaterfallStateListener stateListener;
    /**
     * Nothing in this class sets it true; start, loadNext and fail do nothing while it is false,
     * and load callbacks then only record their result.
     */
    public boolean looping;
    /**
     * The caller's unit and scene of the current run.
     */
    public String placement;
    public String sceneType;
    public AdStateCallback showListener;
    /**
     * Id of the current run; each load carries it as requestCode so that callbacks, the timer and
     * fail can tell an older run from this one.
     */
    public String requestId;
    public Context context;
    /**
     * Milliseconds a run may take before it fails with "time out".
     */
    public int delayTime;

    public List<PlacementConfig> adQueue;
    /**
     * Index of the next entry to try; loadNext increments it before loading, so it is one ahead of
     * currentAd.
     */
    public int loopIndex;
    /**
     * The entry being loaded, read by the timeout to report which network ran out of time; endRun
     * clears it.
     */
    public PlacementConfig currentAd;
    /**
     * A fresh UUID for each network attempt, so attempts within one run are reported under their
     * own codes.
     */
    public String loopRequestCode;
    /**
     * Set only on start's load path; endRun cancels and clears it.
     */
    public Timer timeoutTimer;

    public interface WaterfallStateListener {
        /**
         * The run failed; the show callback hears why.
         */
        void onFinished();
    }

    public WaterfallLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The unit of the first call is kept, as with the other loaders.
     */
    public static WaterfallLoader getInstance(String adUnitId) {
        if (instance == null) {
            synchronized (WaterfallLoader.class) {
                if (instance == null) {
                    instance = new WaterfallLoader(adUnitId);
                }
            }
        }
        return instance;
    }

    /**
     * Receives the unit's placements, lowest priority first, for the run with this request id.
     */
    public synchronized void start(List<PlacementConfig> configs, String requestId) {
        // A list for an older run, or one that arrives after the run ended, is dropped.
        if (!looping || !requestId.equals(this.requestId)) {
            return;
        }
        // A cached interstitial wins before any network is asked, and no timeout is armed on this
        // path.
        if (InterstitialCache.getInstance().getBestEntry() != null) {
            show();
            return;
        }
        if (configs == null || configs.size() == 0) {
            fail("priority config empty", requestId);
            return;
        }
        adQueue = configs;
        loopIndex = 0;
        // The timer is armed once before the first load, so delayTime bounds the whole walk, not
        // each network.
        startTimeout(requestId);
        loadNext();
    }

    /**
     * Asks the next network of the list; an unknown ad type or a throwing adapter counts as that
     * network's failure.
     */
    public synchronized void loadNext() {
        if (!looping) {
            return;
        }
        // With three entries, the fourth call sees loopIndex 3 and ends the run with "loop end".
        if (loopIndex >= adQueue.size()) {
            fail("loop end", requestId);
            return;
        }
        currentAd = adQueue.get(loopIndex);
        loopIndex++;
        loopRequestCode = UUID.randomUUID().toString();

        // data holds the network parameters the adapter reads; serverData comes back as the
        // adapter's extras, which the callbacks use to match the run.
        Map<String, String> data = new HashMap<>();
        data.put("placement_id", currentAd.placementId);
        data.put("ad_type", currentAd.adType);
        Map<String, Object> serverData = new HashMap<>();
        serverData.put("priority", currentAd.priority);
        serverData.put("gradient", currentAd.gradient);
        serverData.put("requestCode", requestId);
        serverData.put("loopRequestCode", loopRequestCode);

        // Reported before the adapter lookup, so an unknown ad type is still seen as an attempt.
        ListenerRegistry.getInstance().getShowListener().onHide(adUnitId, currentAd.placementId, currentAd.adType, currentAd.gradient, loopRequestCode, requestId);
        AdInstance ad = CryptoUtils.findInstance(currentAd.adType);
        // An unknown ad type is reported as that network's failure and the walk recurses at once
        // to the next entry.
        if (ad == null) {
            trackFailure(currentAd.placementId, currentAd.adType, new LoadError("priority config error", -1), serverData);
            loadNext();
            return;
        }
        // The status key is placement id plus request id, so "p1" and "r9" give "p1r9" and one
        // placement in two runs is kept apart.
        AdStatusStore.getInstance().setStatus(currentAd.placementId + requestId, 1);
        try {
            ad.load(context, this, serverData, data);
        } catch (Exception e) {
            AdStatusStore.getInstance().setStatus(currentAd.placementId + requestId, 4);
            trackFailure(currentAd.placementId, currentAd.adType, new LoadError(e.getMessage(), -1), serverData);
            loadNext();
        }
    }

    @Override
    public void onLoadStarted(AdInstance ad) {
        // Marks the start under the same placement-plus-request key that the result and failure
        // reports read for elapsed seconds.
        ElapsedTimer.getInstance().markTime(ad.getPlacementId() + ad.getExtras().get("requestCode"));
    }

    /**
     * A filled network goes into the interstitial cache and, while its run is on, is shown.
     */
    @Override
    public synchronized void onLoadResult(AdInstance ad, boolean fromCache) {
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        // A callback for an attempt the store already reports as finished is dropped, so one
        // attempt is not reported twice.
        if (AdStatusStore.getInstance().isFinished(ad.getPlacementId() + requestCode)) {
            return;
        }
        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 3);
        // fromCache is inverted before it is reported.
        ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(adUnitId, ad.getPlacementId(), ad.getAdType(), !fromCache,
                ElapsedTimer.getInstance().elapsedSeconds(ad.getPlacementId() + requestCode),
                (String) extras.get("gradient"), (String) extras.get("loopRequestCode"), requestCode);
        // Cached even when its run is over, keyed by placement id, so a later show can use it.
        InterstitialCache.getInstance().put(ad.getPlacementId(), new InterstitialEntry(ad.getPlacementId(), ad.getAdType(),
                (String) extras.get("gradient"), (Integer) extras.get("priority"), ad, requestCode));
        // Only a fill for the current, still running request is shown, and that show ends the run.
        if (looping && requestCode.equals(requestId)) {
            show();
        }
    }

    @Override
    public synchronized void onLoadFailed(AdInstance ad, boolean fromCache, LoadError adError) {
        Map<String, Object> extras = ad.getExtras();
        String requestCode = (String) extras.get("requestCode");
        if (AdStatusStore.getInstance().isFinished(ad.getPlacementId() + requestCode)) {
            return;
        }
        AdStatusStore.getInstance().setStatus(ad.getPlacementId() + requestCode, 4);
        trackFailure(ad.getPlacementId(), ad.getAdType(), adError, extras);
        // Only the current run's own failure advances the walk; a late failure from an older run
        // is just reported.
        if (looping && requestCode.equals(requestId)) {
            loadNext();
        }
    }

    /**
     * Ends the run by showing the best cached interstitial; a refused show is also the run's end.
     */
    public synchronized void show() {
        // The run ends first, so the timer cannot fire fail after the show has begun.
        endRun();
        Map<String, String> config = new HashMap<>();
        config.put("sceneType", sceneType);
        config.put("requestId", requestId);
        // showAd returning false means nothing was shown; the run is already over, so only the
        // state listener is told here.
        if (!InterstitialShowManager.getInstance(adUnitId).showAd(showListener, config) && stateListener != null) {
            stateListener.onFinished();
        }
    }

    /**
     * Ends the run with msg, once; a late call for an older run is ignored.
     */
    public synchronized void fail(String msg, String requestId) {
        // A null id or one from another run returns, so a run is failed at most once.
        if (!looping || requestId == null || !requestId.equals(this.requestId)) {
            return;
        }
        // The run is ended before the listeners run, so a call from them back into fail is
        // ignored.
        endRun();
        CryptoUtils.log("interstitial waterfall failure," + placement + " " + msg);
        ListenerRegistry.getInstance().getAdEventListener().onWaterfallFailed(adUnitId, adFormat, false, msg, requestId);
        if (stateListener != null) {
            stateListener.onFinished();
        }
        if (showListener != null) {
            // No ad is passed, since a failed run has none to show.
            showListener.onShowFailure(null, msg);
        }
    }

    /**
     * Shared end of show and fail; a second call only clears what is already cleared.
     */
    public final void endRun() {
        looping = false;
        currentAd = null;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public final void startTimeout(final String requestId) {
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task takes the loader's lock, so it cannot run in the middle of a load
                // callback or of loadNext.
                synchronized (WaterfallLoader.this) {
                    PlacementConfig ad = currentAd;
                    // The timeout is reported against currentAd only while a network is loading;
                    // fail then checks the run again itself.
                    if (ad != null && looping && requestId.equals(WaterfallLoader.this.requestId)) {
                        Map<String, Object> serverData = new HashMap<>();
                        serverData.put("gradient", ad.gradient);
                        serverData.put("requestCode", requestId);
                        serverData.put("loopRequestCode", loopRequestCode);
                        trackFailure(ad.placementId, ad.adType, new LoadError("timeOut", -1000), serverData);
                    }
                    fail("time out", requestId);
                }
            }
        }, delayTime);
    }

    /**
     * The error text is the message and code joined by a dot, so "timeOut" with code -1000 gives
     * "timeOut.-1000"; a null error gives empty text.
     */
    public final void trackFailure(String placementId, String adType, LoadError error, Map<String, Object> serverData) {
        String requestCode = (String) serverData.get("requestCode");
        ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(adUnitId, placementId, adType, false, false,
                ElapsedTimer.getInstance().elapsedSeconds(placementId + requestCode),
                error != null ? String.format("%s.%s", error.message, error.code) : "",
                (String) serverData.get("gradient"), (String) serverData.get("loopRequestCode"), requestCode);
    }
}

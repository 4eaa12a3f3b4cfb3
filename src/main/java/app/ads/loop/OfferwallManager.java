/*
 * Runs an offer-wall waterfall for one ad unit. start fetches a priority config, which
 * PriorityConfigListener turns into adQueue before starting the timeout. loadNext then walks the
 * queue, posting one AdLoopTask per entry so that showAd builds and loads the matching adapter.
 * Adapter results return through the LoadCallback methods into the callback field: a success leads
 * to showOffer, and a failure leads to loadNext for the next entry. The running flag is the shared
 * switch: reportFailure and showOffer clear it and cancel the timer, and the callbacks return
 * early once it is false.
 */
package app.ads.loop;

import app.core.task.Executors;
import app.ads.control.ListenerRegistry;
import ads.mediation.loader.PlacementConfig;
import app.ads.core.OfferWallCallback;
import ads.fyber.adapter.OfferWallAdapter;
import adapter.tapjoy.TapjoyOfferwallAdapter;
import ads.mediation.core.LoadError;
import ads.mediation.core.BaseOfferWallAdapter;
import ads.loop.ElapsedTimer;

import ads.mediation.loader.config.ConfigDispatcher;
import ads.mediation.loader.config.ConfigTask;
import ads.mediation.loader.config.PriorityConfigRequest;
import app.core.callback.ValueCallback;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Tries each PlacementConfig in adQueue in order until one loads, then shows it; one shared timeout
 * covers the whole run and the running flag ends it.
 */
public class OfferwallManager implements BaseOfferWallAdapter.LoadCallback{

    /**
     * The volatile write lets the unlocked first check in getInstance see a fully built manager.
     */
    public static volatile OfferwallManager instance = null;

    public final Context context;
    public String placementId;
    public String placementType = "offerwall";

    public String adUnitId;
    public String requestCode;

    /**
     * Flattened placements in try order; loopIndex is the index of the next entry to try, so after
     * loadNext it is one past the entry held in currentAd.
     */
    public List<PlacementConfig> adQueue;
    public int loopIndex;
    public BaseOfferWallAdapter adNetwork;
    public Timer timeoutTimer;
    /**
     * True from start until reportFailure or showOffer; callbacks and AdLoopTask check it so
     * results arriving after the run ended are dropped.
     */
    public boolean running;
    public PlacementConfig currentAd;
    /**
     * A fresh UUID for each attempt from loadNext, while requestCode stays the same for the whole
     * run; both travel in the adapter's server data.
     */
    public String loopRequestCode;

    public OfferWallCallback listener;

    /**
     * Bridge from adapter results back into the loop; each method reads requestCode, gradient and
     * loopRequestCode out of the server-data map that AdLoopTask built.
     */
    public OfferwallCallback callback = new OfferwallCallback() {

        @Override
        public void onResult(String placementId, String adType, boolean isFailed, Map<String, Object> data) {
            String requestCode = (String)data.get("requestCode");
            String gradient = (String)data.get("gradient");
            String loopRequestCode = (String)data.get("loopRequestCode");

            ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(
                    OfferwallManager.this.placementId, placementId, adType, isFailed, ElapsedTimer.getInstance().elapsedSeconds(placementId + requestCode), gradient, loopRequestCode, requestCode
            );

            // Tracking is still sent for a late success, but once the run has ended nothing is
            // shown.
            if (!running) {
                return;
            }

            showOffer(requestCode);
        }

        @Override
        public void onResult(String placementId, String adType, boolean success, boolean isFinished, LoadError error, Map<String, Object> data) {
            String requestCode = (String)data.get("requestCode");
            String gradient = (String)data.get("gradient");
            String loopRequestCode = (String)data.get("loopRequestCode");

            // For a finished result the elapsed time is sent as 0; otherwise it is measured from
            // the mark onShown set under placementId + requestCode. The error goes out as
            // message.code, e.g. "priority config error.-1", or as an empty string when there is
            // no error.
            ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(
                    OfferwallManager.this.placementId, placementId, adType, success, isFinished,
                    isFinished ? 0 : ElapsedTimer.getInstance().elapsedSeconds(placementId + requestCode),
                    error != null? String.format("%s.%s", error.message, error.code) : "",
                    gradient, loopRequestCode, requestCode
            );

            if (!running) {
                return;
            }

            // Any failure, including an unknown adapter type, moves on to the next queue entry
            // instead of ending the run.
            loadNext(OfferwallManager.this, requestCode);
        }

        @Override
        public void onShown(String placementId, String adType, Map<String, Object> data) {
            String requestCode = (String)data.get("requestCode");
            String gradient = (String)data.get("gradient");
            String loopRequestCode = (String)data.get("loopRequestCode");

            ListenerRegistry.getInstance().getShowListener().onHide(
                    OfferwallManager.this.placementId, placementId, adType, gradient, loopRequestCode, requestCode
            );

            // Starts the clock that both onResult overloads read back with elapsedSeconds for the
            // same key.
            ElapsedTimer.getInstance().markTime(placementId + requestCode);
        }

    };



    public interface OfferwallCallback {

        void onResult(String placementId, String adType, boolean isFailed, Map<String, Object> data);
        void onResult(String placementId, String adType, boolean success, boolean isFinished, LoadError error, Map<String, Object> data);

        void onShown(String placementId, String adType, Map<String, Object> data);

    }

    public OfferwallManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Starts one offer-wall run for adUnitId: fetches its priority config, then loads the
     * placements in order (T1 before T2) until one shows.
     */
    public void start(String adUnitId, OfferWallCallback listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        // A new requestCode per run keys the elapsed-time marks and identifies the run in every
        // report.
        this.requestCode = UUID.randomUUID().toString();
        this.running = true;
        final PriorityConfigListener configListener = new PriorityConfigListener(this);
        ConfigDispatcher.getInstance().submit(new ConfigTask(new PriorityConfigRequest(adUnitId, placementType,
                new ValueCallback<Map<String, List<PlacementConfig>>>() {
                    @Override
                    public void onResult(Map<String, List<PlacementConfig>> groups) {
                        List<PlacementConfig> queue = new ArrayList<>();
                        // Copying into a TreeMap orders the groups by their keys' natural string
                        // order, so a group keyed "T1" is queued before one keyed "T2"; order
                        // inside each group is kept.
                        for (List<PlacementConfig> group : new TreeMap<>(groups).values()) {
                            queue.addAll(group);
                        }
                        configListener.onResult(queue);
                    }
                })));
    }

    /**
     * Double-checked locking creates one manager; the context and placementId matter only on the
     * first call and are ignored afterwards.
     */
    public static OfferwallManager getInstance(Context context, String placementId) {
        if (null == instance) {
            synchronized (OfferwallManager.class) {
                if (null == instance) {
                    instance = new OfferwallManager(context, placementId);
                }
            }
        }

        return instance;
    }


    /**
     * Picks the next queue entry and posts an AdLoopTask for it; adQueue must already be set. With
     * three entries, calls see loopIndex 0, 1 and 2 and start attempts; the fourth call sees 3 >=
     * 3 and ends the run with "loop end".
     */
    public static void loadNext(OfferwallManager manager, String requestCode) {
        if (manager.loopIndex >= manager.adQueue.size()) {
            manager.reportFailure("loop end", manager.requestCode);
            return;
        }

        manager.loopRequestCode = UUID.randomUUID().toString();

        manager.currentAd = manager.adQueue.get(manager.loopIndex);
        manager.loopIndex++;

        Executors.ioPool.execute(new AdLoopTask(manager, requestCode));
    }

    /**
     * Picks the adapter class from ad_type and loads it with this manager as the LoadCallback. An
     * empty or unknown ad_type and an exception from load both go through the failure onResult
     * overload, which continues the loop.
     */
    public final void showAd(OfferwallCallback callback, Map<String, String> data, Map<String, Object> serverData) {
        String placementId = data.get("placement_id");
        String adType = data.get("ad_type");
        BaseOfferWallAdapter adNetwork = null;

        if (!TextUtils.isEmpty(adType)) {
            switch (adType) {
                case "fyber_offerwall":
                    adNetwork = new OfferWallAdapter();
                    break;

                case "tapjoy_offerwall":
                    adNetwork = new TapjoyOfferwallAdapter();
                    break;

                default:

                    break;
            }
        }

        // Stored before loading so showOffer later uses the adapter from the latest attempt; it is
        // null after an unknown type.
        this.adNetwork = adNetwork;
        if (adNetwork != null) {
            try {
                this.adNetwork.load(context, this, serverData, data);
            } catch (Exception e) {
                callback.onResult(placementId, adType, false, false, new LoadError(e.getMessage(), -1), serverData);
            }
        } else {
            callback.onResult(placementId, adType,false, false, new LoadError("priority config error", -1), serverData);
        }
    }

    /**
     * One timer for the whole run, started before the first attempt. After 5000 ms it reports the
     * attempt then in progress as a timeout and ends the run, unless reportFailure or showOffer
     * cancelled it first.
     */
    public final void startTimeout() {
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask(){

            @Override
            public void run() {
                // Fields are read when the timer fires, so the report names whichever attempt is
                // current at that moment; if the run has already ended, currentAd is null and
                // reportFailure returns without effect.
                final String requestCode = OfferwallManager.this.requestCode;
                final PlacementConfig currentAd = OfferwallManager.this.currentAd;
                if (currentAd != null) {
                    String placementId = currentAd.placementId;
                    String adType = currentAd.adType;
                    String gradient = currentAd.gradient;

                    ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(
                            OfferwallManager.this.placementId, placementId, adType, true, true, ElapsedTimer.getInstance().elapsedSeconds(placementId + requestCode),
                            String.format("%s.%s", "timeOut", -1000),
                            gradient, OfferwallManager.this.loopRequestCode, requestCode
                    );
                }

                reportFailure("time out", requestCode);
            }

        }, 5000);
    }

    /**
     * Ends the run at most once: after the first call clears running, later calls such as a
     * timeout racing a loop-end failure do nothing.
     */
    public final void reportFailure(String failureReason, String requestCode) {
        if (!running) {
            return;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        running = false;
        currentAd = null;
        ListenerRegistry.getInstance().getAdEventListener().onWaterfallFailed(placementId, placementType, false, failureReason, requestCode);

        if (listener != null) {
            listener.onShowFailure(adUnitId, failureReason);
        }
    }

    /**
     * Ends the run with a fill: reports it, attaches an EventListener to the last loaded adapter
     * that relays its events to tracking and to the public listener, then cancels the timeout and
     * clears running.
     */
    public final void showOffer(String requestCode) {

        ListenerRegistry.getInstance().getAdEventListener().onWaterfallFill(placementId, placementType, requestCode);

        // Requires adNetwork to be set; a null or empty network placement id puts null in the
        // tracked slot, and anything else puts an empty string.
        String networkPlacementId = this.adNetwork.getPlacementId();
        String adType = this.adNetwork.getAdType();
        ListenerRegistry.getInstance().getTrackingListener().onTrackEnd(
                adUnitId, "", placementId,
                networkPlacementId, adType, true, null, TextUtils.isEmpty(networkPlacementId)? null : "", null, loopRequestCode, this.requestCode
        );

        // These callbacks read loopRequestCode and the manager's fields when each event arrives,
        // not when the listener is attached.
        this.adNetwork.setListener(new BaseOfferWallAdapter.EventListener() {

            @Override
            public void onImpression(BaseOfferWallAdapter adapter) {
                String networkPlacementId = adapter.getPlacementId();
                String adType = adapter.getAdType();
                ListenerRegistry.getInstance().getAdEventListener().onWaterfallShowFinished(adUnitId, "", placementId, networkPlacementId, adType, "", loopRequestCode, OfferwallManager.this.requestCode);

                if (listener != null) {
                    listener.onImpression(adUnitId);
                }
            }

            @Override
            public void onClicked(BaseOfferWallAdapter adapter) {
                String networkPlacementId = adapter.getPlacementId();
                String adType = adapter.getAdType();
                ListenerRegistry.getInstance().getAdEventListener().onShowFinished(adUnitId, "", placementId, networkPlacementId, adType, "", loopRequestCode, OfferwallManager.this.requestCode);

                if (listener != null) {
                    listener.onClicked(adUnitId);
                }
            }

            @Override
            public void onDismissed(BaseOfferWallAdapter adapter) {
                String networkPlacementId = adapter.getPlacementId();
                String adType = adapter.getAdType();
                ListenerRegistry.getInstance().getAdEventListener().onClicked(adUnitId, "", placementId, networkPlacementId, adType, "", loopRequestCode, OfferwallManager.this.requestCode);

                if (listener != null) {
                    listener.onDismissed(adUnitId);
                }
            }

            @Override
            public void onShowFailed(BaseOfferWallAdapter adapter) {
                String networkPlacementId = adapter.getPlacementId();
                String adType = adapter.getAdType();
                ListenerRegistry.getInstance().getAdEventListener().onWaterfallShowFailed(adUnitId, "", placementId, networkPlacementId, adType, "", "", loopRequestCode, OfferwallManager.this.requestCode);

                if (listener != null) {
                    listener.onShowFailure(adUnitId, "showFailure");
                }
            }

        });

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        running = false;
        currentAd = null;
    }


    // 네트워크 별 콜백

    /**
     * The network request started: reported like OfferwallCallback.onShown, which also starts the
     * elapsed-time mark.
     */
    @Override
    public void handleLoad(BaseOfferWallAdapter adNetwork) {
        // handleLoad, notifySuccess and notifyFailure each copy the callback field to a local and
        // skip the call when it is null.
        OfferwallCallback callback = this.callback;
        if (callback != null) {
            callback.onShown(adNetwork.getPlacementId(), adNetwork.getAdType(), adNetwork.getServerData());
        }
    }

    @Override
    public void notifySuccess(BaseOfferWallAdapter adNetwork, boolean isShown) {
        Map<String, Object> serverData = adNetwork.getServerData();

        OfferwallCallback callback = this.callback;
        if (callback != null) {
            String placementId = adNetwork.getPlacementId();
            String adType = adNetwork.getAdType();
            // isShown is inverted into the isFailed argument; either way the success overload goes
            // on to showOffer while running.
            callback.onResult(placementId, adType, !isShown, serverData);
        }

    }

    @Override
    public void notifyFailure(BaseOfferWallAdapter adNetwork, boolean isFinished, LoadError error) {
        Map<String, Object> serverData = adNetwork.getServerData();

        OfferwallCallback callback = this.callback;
        if (callback != null) {
            String placementId = adNetwork.getPlacementId();
            String adType = adNetwork.getAdType();

            // The adapter's isFinished is inverted into the success slot and false is passed as
            // isFinished, so tracking receives a measured elapsed time for every adapter failure.
            callback.onResult(placementId, adType, !isFinished, false, error, serverData);
        }
    }
}

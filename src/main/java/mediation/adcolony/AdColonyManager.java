/*
 * Process-wide singleton that owns AdColony SDK initialization and fans SDK callbacks out to
 * per-placement adapter listeners. Adapters put their own listener into interstitialListeners,
 * rewardedListeners or viewListeners under their placement id, and hand the matching shared
 * listener from here to the SDK. Each shared method looks up the entry by a key taken from the ad,
 * zone or reward and forwards the call, ignoring keys that have no entry. Initialization submits a
 * config request for the adcolony network; its result is the zone id list passed to
 * AdColony.configure, and the initializing and initialized flags gate repeat requests.
 */
package mediation.adcolony;

import app.ads.control.config.ConfigCallback;
import app.ads.control.config.ConfigRequest;
import ads.mediation.loader.config.ConfigDispatcher;
import app.core.callback.ValueCallback;
import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColonyManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    public static volatile AdColonyManager instance = null;
    public String appId;
    /**
     * Set only after AdColony.configure has run with a non-empty zone list; the interstitial and
     * rewarded adapters refuse to load while it is false.
     */
    public boolean initialized = false;
    /**
     * True from request submission until the config result arrives, so repeat calls in that window
     * return early.
     */
    public boolean initializing = false;
    /**
     * Plain HashMaps with one listener per key, so a second adapter registering the same placement
     * id replaces the first and receives all of its events.
     */
    public Map<String, AdColonyInterstitialListener> interstitialListeners = new HashMap();
    public Map<String, AdColonyRewardListener> rewardedListeners = new HashMap();
    public Map<String, AdColonyAdViewListener> viewListeners = new HashMap();

    /**
     * Each method here looks up interstitialListeners and forwards; a missing entry, for example
     * after an adapter's c() removed itself, means the event is dropped.
     */
    public AdColonyInterstitialListener interstitialAdListener = new  AdColonyInterstitialListener() {

        @Override
        public void a(AdColonyInterstitial ad) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.a(ad);
            }
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.onIAPEvent(ad, productId, engagementType);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(zone.a());

            if(listener != null) {
                listener.onRequestNotFilled(zone);
            }
        }

        @Override
        public void b(AdColonyInterstitial ad) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.b(ad);
            }
        }

        @Override
        public void c(AdColonyInterstitial ad) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.c(ad);
            }
        }

        @Override
        public void d(AdColonyInterstitial ad) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.d(ad);
            }
        }

        @Override
        public void e(AdColonyInterstitial ad) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.e(ad);
            }
        }

        @Override
        public void f(AdColonyInterstitial ad) {
            AdColonyInterstitialListener listener = AdColonyManager.this.interstitialListeners.get(ad.c());

            if(listener != null) {
                listener.f(ad);
            }
        }
    };

    /**
     * Rewards are matched by reward.a() against rewardedListeners, which the rewarded adapter
     * fills only in setListener, so a reward with no registered entry is dropped.
     */
    public AdColonyRewardListener rewardedAdListener = new AdColonyRewardListener() {

        @Override
        public void onReward(AdColonyReward reward) {
            AdColonyRewardListener listener = AdColonyManager.this.rewardedListeners.get(reward.a());

            if(listener != null) {
                listener.onReward(reward);
            }
        }
    };

    /**
     * Banner events are keyed by the view's getZoneId(), so the placement id the banner adapter
     * registers must equal the zone id the SDK reports.
     */
    public AdColonyAdViewListener bannerAdListener = new AdColonyAdViewListener() {

        @Override
        public void a(AdColonyAdView ad) {
            AdColonyAdViewListener listener = AdColonyManager.this.viewListeners.get(ad.getZoneId());

            if(listener != null) {
                listener.a(ad);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            AdColonyAdViewListener listener = AdColonyManager.this.viewListeners.get(zone.a());

            if(listener != null) {
                listener.onRequestNotFilled(zone);
            }
        }

        @Override
        public void b(AdColonyAdView ad) {
            AdColonyAdViewListener listener = AdColonyManager.this.viewListeners.get(ad.getZoneId());

            if(listener != null) {
                listener.b(ad);
            }
        }

        @Override
        public void c(AdColonyAdView ad) {
            AdColonyAdViewListener listener = AdColonyManager.this.viewListeners.get(ad.getZoneId());

            if(listener != null) {
                listener.c(ad);
            }
        }

        @Override
        public void d(AdColonyAdView ad) {
            AdColonyAdViewListener listener = AdColonyManager.this.viewListeners.get(ad.getZoneId());

            if(listener != null) {
                listener.d(ad);
            }
        }

        @Override
        public void e(AdColonyAdView ad) {
            AdColonyAdViewListener listener = AdColonyManager.this.viewListeners.get(ad.getZoneId());

            if(listener != null) {
                listener.e(ad);
            }
        }

    };

    public void initialize(final Activity activity) {

        // Returns without doing anything until initializeWithAppId has stored an app id; the
        // adapters' fallback calls to initialize depend on that earlier call.
        if(TextUtils.isEmpty(appId)) {
            return ;
        }

        // Both flags are checked, so this method never submits a second request while one is
        // pending or after initialization has completed.
        if ( initializing || initialized ) {
            return;
        }

        initializing = true;

        // Does the same work as AdColonyConfigCallback: clear initializing, then configure the SDK
        // and set initialized only for a non-empty list. An empty or null result therefore lets a
        // later call retry.
        ConfigCallback listener = new ConfigCallback(new ValueCallback() {

            @Override
            public void onResult(Object result) {
                List ids = (List)result;
                setInitializing(AdColonyManager.this, false);

                if(ids != null && ids.size() > 0) {
                    String[] zoneIds = (String[]) ids.toArray(new String[ids.size()]);

                    AdColonyAppOptions options = new AdColonyAppOptions().a(true);

                    AdColony.configure(activity, options, appId, zoneIds);

                    setInitialized(AdColonyManager.this, true);

                    Logger.logInfo("AdColony Initialization complete:");
                }
            }
        });

        ConfigDispatcher.getInstance().submit(new ConfigRequest(listener, "adcolony"));
    }

    public void initializeWithAppId(final Activity activity, final String appId) {

        if(TextUtils.isEmpty(appId)) {
            return ;
        }

        // Unlike initialize, only initializing is checked, so a call after initialization has
        // finished submits another config request and stores the new app id.
        if ( initializing ) {
            return;
        }

        initializing = true;
        // The app id is kept so that initialize can reuse it when an adapter triggers
        // initialization later.
        this.appId = appId;

        ConfigCallback listener = new ConfigCallback(new AdColonyConfigCallback(this, activity, appId));
        ConfigDispatcher.getInstance().submit(new ConfigRequest(listener, "adcolony"));

    }

    public static AdColonyManager getInstance() {
        if(instance == null) {
            synchronized(AdColonyManager.class) {
                if(instance == null) {
                    instance = new AdColonyManager();
                }
            }
        }

        return instance;
    }

    /**
     * Both setters return the value they assigned; the config callbacks use them to change the
     * flags from outside the class.
     */
    public static boolean setInitializing(AdColonyManager manager, boolean initializing) {
        return manager.initializing = initializing;
    }

    public static boolean setInitialized(AdColonyManager manager, boolean initialized) {
        return manager.initialized = initialized;
    }

}

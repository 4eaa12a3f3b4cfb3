package app.ads.mediation;

import app.ads.AdListeners;
import app.ads.control.AdLoader;
import app.cache.common.CommonCache;
import app.ads.control.ConfigLoader;
import app.ads.control.ListenerRegistry;
import app.ads.control.SdkBridge;
import app.ads.cache.config.CacheConfig;
import app.ads.cache.config.storage.CacheStorage;
import app.limit.RejectLimiter;
import mediation.adcolony.AdColonyManager;
import adapter.applovin.AppLovinInitializer;
import app.ads.networks.adapters.auxiliary.AuxiliaryNetworkAdapter;
import adapter.chartboost.ChartboostManager;
import app.ads.networks.adapters.dualkey.DualKeyNetworkAdapter;
import app.ads.networks.adapters.facebook.FacebookManager;
import app.ads.networks.adapters.fallback.FallbackNetworkAdapter;
import ads.mediation.ironsource.IronSourceManager;
import ads.fyber.adapter.OfferWallManager;
import app.ads.networks.adapters.primary.PrimaryNetworkAdapter;
import app.ads.networks.adapters.secondary.SecondaryNetworkAdapter;
import ads.mediation.core.ActivityAdListener;
import app.core.callback.Callback;
import app.ads.mediation.control.AdShowController;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable run on the UI thread that wires every ad network and controller from InitArgs, then
 * marks the facade initialized.
 */
public class InitTask implements Runnable {
   public final SdkFacade.InitArgs parent;
   public final String name;

   @Override
   public void run() {
      SdkBridge bridge = SdkBridge.getInstance();
      SdkFacade facade = this.parent.facade;
      Activity activity = this.parent.activity;
      String appId = this.parent.appId;
      String ironSourceKey = this.parent.ironSourceKey;
      String primaryAdapterKey = this.parent.primaryAdapterKey;
      String extraKey = this.parent.extraKey;
      String secondaryAdapterKey = this.parent.secondaryAdapterKey;
      String fallbackAdapterKey = this.parent.fallbackAdapterKey;
      String auxiliaryAdapterKey = this.parent.auxiliaryAdapterKey;
      String adColonyAppId = this.parent.adColonyAppId;
      String offerWallAppId = this.parent.offerWallAppId;
      String offerWallToken = this.parent.offerWallToken;
      String offerWallUserId = this.parent.offerWallUserId;
      String chartboostAppId = this.parent.chartboostAppId;
      String chartboostSignature = this.parent.chartboostSignature;
      String dualKeyFirst = this.parent.dualKeyFirst;
      String dualKeySecond = this.parent.dualKeySecond;
      String key = this.name;
      AdListeners.CountListener countListener = AdEventReporter.getInstance().getSdkListener();
      AdListeners.AdEventListener eventListener = AdEventReporter.getInstance().getMediationListener();
      AdListeners.TrackingListener trackingListener = AdEventReporter.getInstance().getAdsListener();
      AdListeners.ShowListener showListener = AdEventReporter.getInstance().getAdapterListener();
      boolean enabled = this.parent.enabled;
      // Bridge state is set first because the loader is read back further down when modules are
      // added.
      bridge.activity = activity;
      bridge.initialized = true;
      bridge.loader = facade;
      // The common cache is loaded only when a facade is present; its entries start as a fresh
      // empty map.
      if (facade != null) {
         CommonCache cache = CommonCache.getInstance();
         cache.loader = facade;
         cache.entries = new HashMap<>();
         cache.load((Callback) null);
      }
      RejectLimiter.getInstance().init();
      ListenerRegistry registry = ListenerRegistry.getInstance();
      registry.countListener = countListener;
      registry.eventListener = eventListener;
      registry.trackingListener = trackingListener;
      registry.showListener = showListener;
      CacheConfig cacheConfig = CacheConfig.getInstance();
      cacheConfig.context = activity;
      cacheConfig.appId = appId;
      // The token is the key that CryptoUtils.fetchKey delivered to SdkFacade.init.
      cacheConfig.token = key;
      cacheConfig.placementId = 5;
      cacheConfig.baseUrl = System.getProperty("KEYS_HOST", "https://keys.example");
      cacheConfig.credKey = System.getProperty("YOUR_CRED_KEY", "YOUR_CRED_KEY");
      cacheConfig.authKey = System.getProperty("YOUR_AUTH_KEY", "YOUR_AUTH_KEY");
      cacheConfig.enabled = true;
      cacheConfig.storage = new CacheStorage(activity);
      // Each network is initialized in a fixed order with its own key; those given enabled also
      // receive that flag.
      FacebookManager.getInstance().init(activity, enabled);
      AppLovinInitializer.getInstance().initialize(activity, enabled);
      PrimaryNetworkAdapter.getInstance().init(activity, primaryAdapterKey);
      SecondaryNetworkAdapter.getInstance().init(activity, secondaryAdapterKey, enabled);
      IronSourceManager.getInstance().init(activity, ironSourceKey);
      ChartboostManager.getInstance().init(activity, chartboostAppId, chartboostSignature, enabled);
      FallbackNetworkAdapter.getInstance().init(activity, fallbackAdapterKey, enabled);
      AuxiliaryNetworkAdapter.getInstance().init(activity, auxiliaryAdapterKey, enabled);
      DualKeyNetworkAdapter.getInstance().init(activity, dualKeyFirst, dualKeySecond, enabled);
      AdColonyManager.getInstance().initializeWithAppId(activity, adColonyAppId);
      OfferWallManager.getInstance().init(activity, offerWallAppId, offerWallToken, offerWallUserId,
              enabled);
      ArrayList<ActivityAdListener> listeners = new ArrayList<>();
      // The offer-wall activity listener is registered with the session tracker through the
      // facade.
      listeners.add(OfferWallManager.getInstance().activityListener);
      ConfigLoader loader = bridge.loader;
      if (loader != null) {
         ((SdkFacade) loader).addModules(listeners);
      }

      AdShowController controller = AdShowController.getInstance();
      Activity initActivity = this.parent.activity;
      boolean showEnabled = this.parent.showEnabled;
      boolean requestEnabled = this.parent.requestEnabled;
      String adUnitId = this.parent.adUnitId;
      String mediationId = this.parent.mediationId;
      String adType = this.parent.adType;
      String adPlacement = this.parent.adPlacement;
      String requestId = this.parent.requestId;
      // Show and request settings go onto the controller before AdLoader reads them in its init.
      controller.showEnabled = showEnabled;
      controller.requestEnabled = requestEnabled;
      controller.adUnitId = adUnitId;
      controller.mediationId = mediationId;
      controller.adType = adType;
      controller.adPlacement = adPlacement;
      controller.requestId = requestId;
      AdLoader.getInstance().init(initActivity, controller.adUnitId, controller.mediationId, controller.adType, controller.requestId);
      // Done last, so SdkFacade's delayed retries proceed only once everything above has been set
      // up.
      SdkFacade.setInitialized(this.parent.facade, true);
   }

   public InitTask(SdkFacade.InitArgs args, String key) {
      super();
      parent = args;
      name = key;

   }
}

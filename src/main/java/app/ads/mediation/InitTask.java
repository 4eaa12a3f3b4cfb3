/*
 * Runs the one-time startup of the ad stack on the UI thread, fed by an SdkFacade.InitArgs and the
 * advertising id that SdkFacade.init collected. run() copies the arguments out of that holder,
 * points the SdkBridge, ControlConfig and ListenerRegistry singletons at the facade and at the
 * AdEventReporter listeners, configures and enables Analytics, and then starts the ad-network
 * managers one after another. After the networks it registers the offer-wall lifecycle callbacks
 * with the facade and copies the unit ids into AdShowController. It then starts AdColonyManager
 * and the AdLoader placements, and only as its last step sets the facade's initialized flag, which
 * the facade's load and show methods check before doing any work.
 */
package app.ads.mediation;

import app.ads.control.AdLoader;
import app.ads.control.ConfigLoader;
import app.ads.control.ControlConfig;
import app.ads.control.ListenerRegistry;
import app.ads.control.SdkBridge;
import app.ads.control.SdkBridgeBase;
import app.analytics.AnalysisConfig;
import app.analytics.Analytics;
import app.limit.RejectLimiter;
import mediation.adcolony.AdColonyManager;
import adapter.applovin.AppLovinInitializer;
import ads.unity.adapter.UnityManager;
import adapter.chartboost.ChartboostManager;
import adapter.tapjoy.TapjoyManager;
import app.ads.mediation.mintegral.MintegralManager;
import app.ads.facebook.FacebookManager;
import app.ads.inmobi.InMobiSdkInitializer;
import ads.mediation.ironsource.IronSourceManager;
import ads.fyber.adapter.OfferWallManager;
import com.ads.init.AdInitializer;
import ads.mediation.core.ActivityAdListener;
import app.core.callback.Callback;
import app.ads.mediation.control.AdShowController;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SdkFacade.init builds one of these for each advertising id it receives and posts it with
 * Activity.runOnUiThread, so every singleton written in run() is written from the main thread.
 */
public class InitTask implements Runnable {
   /**
    * Argument holder from SdkFacade.init; its facade and activity are read again at the end of
    * run(), when the controller is filled and the flag is set.
    */
   public final SdkFacade.InitArgs parent;
   /**
    * Advertising id passed back by CryptoUtils.fetchGaid; in run() it is used only as the
    * analytics googleId.
    */
   public final String gaid;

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
      String key = this.gaid;
      // The getter and slot names differ: getSdkListener feeds countListener, getMediationListener
      // feeds adEventListener, getAdsListener feeds trackingListener and getAdapterListener feeds
      // showListener in the registry below.
      SdkBridgeBase.CountListener countListener = AdEventReporter.getInstance().getSdkListener();
      SdkBridgeBase.AdEventListener eventListener = AdEventReporter.getInstance().getMediationListener();
      SdkBridgeBase.TrackingListener trackingListener = AdEventReporter.getInstance().getAdsListener();
      SdkBridgeBase.ShowListener showListener = AdEventReporter.getInstance().getAdapterListener();
      boolean enabled = this.parent.enabled;
      // The facade is stored as the bridge's configLoader before any network starts, because the
      // module registration further down reads it back from the bridge; a null facade there skips
      // that registration.
      bridge.context = activity;
      bridge.initialized = true;
      bridge.configLoader = facade;
      // The ad-control configs are loaded only when a facade is present; they start as a fresh
      // empty map.
      if (facade != null) {
         ControlConfig cache = ControlConfig.getInstance();
         cache.configLoader = facade;
         cache.configMap = new HashMap<>();
         // Passing a null callback means nothing in run() waits on or reacts to the result of this
         // fetch.
         cache.fetchConfig((Callback) null);
      }
      RejectLimiter.getInstance().updateFirstRefreshTime();
      ListenerRegistry registry = ListenerRegistry.getInstance();
      registry.countListener = countListener;
      registry.adEventListener = eventListener;
      registry.trackingListener = trackingListener;
      registry.showListener = showListener;
      // Analytics uploads: its cache database reads the context set here.
      Analytics analytics = Analytics.getInstance();
      AnalysisConfig cacheConfig = new AnalysisConfig();
      analytics.context = activity;
      cacheConfig.appKey = appId;
      // The token is the advertising id that CryptoUtils.fetchGaid delivered to SdkFacade.init.
      cacheConfig.googleId = key;
      cacheConfig.sdkVersionCode = 5;
      // baseUrl, key and iv each take a JVM system property when it is set and the literal default
      // otherwise, and the schema path below is built from whichever baseUrl won.
      cacheConfig.baseUrl = System.getProperty("KEYS_HOST", "https://keys.example");
      cacheConfig.key = System.getProperty("YOUR_CRED_KEY", "YOUR_CRED_KEY");
      cacheConfig.iv = System.getProperty("YOUR_AUTH_KEY", "YOUR_AUTH_KEY");
      // Rows are posted under the same host as the schema endpoints.
      cacheConfig.schemaHost = cacheConfig.baseUrl + "/schema/upload";
      // The config is attached before enable() is called, so enable() runs with the app key, id
      // and endpoints set above.
      analytics.cache = cacheConfig;
      analytics.enable();
      // Networks start in this fixed order; each manager that takes the enabled flag gets the same
      // value, AdInitializer and IronSourceManager are called without it, and AdColonyManager
      // waits until the controller's unit ids are set.
      FacebookManager.getInstance().init(activity, enabled);
      AppLovinInitializer.getInstance().initialize(activity, enabled);
      AdInitializer.initAds(activity, primaryAdapterKey);
      InMobiSdkInitializer.getInstance().initialize(activity, secondaryAdapterKey, enabled);
      IronSourceManager.getInstance().init(activity, ironSourceKey);
      ChartboostManager.getInstance().initialize(activity, chartboostAppId, chartboostSignature, enabled);
      TapjoyManager.getInstance().connect(activity, fallbackAdapterKey, enabled);
      UnityManager.getInstance().init(activity, auxiliaryAdapterKey, enabled);
      MintegralManager.getInstance().init(activity, dualKeyFirst, dualKeySecond, enabled);
      OfferWallManager.getInstance().initialize(activity, offerWallAppId, offerWallToken, offerWallUserId,
              enabled);
      // Only the offer-wall lifecycle callbacks are collected; the facade's addModules appends
      // them to SessionTracker's listeners.
      ArrayList<ActivityAdListener> listeners = new ArrayList<>();
      listeners.add(OfferWallManager.getInstance().lifecycleCallbacks);
      ConfigLoader loader = bridge.configLoader;
      if (loader != null) {
         loader.addModules(listeners);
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
      // The holder names do not match the controller fields: adUnitId goes to rewardedUnitId,
      // mediationId to interstitialUnitId, adType to nativeUnitId and requestId to bannerUnitId.
      controller.showEnabled = showEnabled;
      controller.requestEnabled = requestEnabled;
      controller.rewardedUnitId = adUnitId;
      controller.interstitialUnitId = mediationId;
      controller.nativeUnitId = adType;
      controller.adPlacement = adPlacement;
      controller.bannerUnitId = requestId;
      // AdColony asks for the zones of the controller's units, so it starts once they are set.
      AdColonyManager.getInstance().initializeWithAppId(activity, adColonyAppId);
      // AdLoader receives the ids read back from the controller in rewarded, interstitial, native,
      // banner order.
      AdLoader.getInstance().setPlacements(initActivity, controller.rewardedUnitId, controller.interstitialUnitId, controller.nativeUnitId, controller.bannerUnitId);
      // Set last so the facade's retrying load and show calls keep rescheduling until every step
      // above has run; an exception earlier in run() leaves the flag false.
      SdkFacade.setInitialized(this.parent.facade, true);
   }

   /**
    * Only stores the two values; all work is done in run().
    */
   public InitTask(SdkFacade.InitArgs args, String key) {
      super();
      parent = args;
      gaid = key;

   }
}

/*
 * Acts as the host-facing ad and rewards SDK through one eagerly created instance that keeps only
 * the application context and forwards each call to a singleton manager. The context comes from
 * attachContext, which initApp and onApplicationCreate call, and which init calls too if it is
 * still unset. init must come before the account, A/B, scratch and ad calls, because it copies
 * that context and the host's AdConfig2 values into LoginManager, ConfigManager, AbTestManager,
 * Bootstrap and SdkFacade. Most callback methods wrap the host's callback in an adapter chain, so
 * a manager's result reaches the host in the host's own callback shape.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calnorex.AdConfig2;
import com.calnorex.AdSdk;
import com.calnorex.Reporter;
import com.calnorex.TextListener;
import com.calnorex.Tracker;
import com.calnorex.bean.SignInConfig;
import com.calnorex.bean.TurntableConfig;

import java.util.Map;

import analytics.events.EventTracker;
import app.abtest.AbTestManager;
import app.abtest.ApiConfig;
import app.abtest.crypto.CryptoUtils;
import app.activity.response.AwardStatusHandler;
import app.activity.response.ScratchCardHandler;
import app.activity.response.ScratchDetailHandler;
import app.ads.banner.BannerManager;
import app.ads.control.ControlConfig;
import app.ads.fullscreen.InterstitialManager;
import app.ads.fullscreen.OfferWallListener;
import app.ads.fullscreen.OfferWallManager;
import app.ads.fullscreen.RewardedVideoManager;
import app.ads.loop.OfferwallManager;
import app.ads.mediation.MainThreadCallback;
import app.ads.mediation.MainThreadNotifier;
import app.ads.mediation.SdkFacade;
import app.core.callback.ValueCallback;
import app.core.callback.ResultCallback;
import app.launcher.Bootstrap;
import app.lifecycle.SessionTracker;
import app.promo.AccountApi;
import app.promo.ActivityApi;
import app.promo.ConfigValidator;
import app.promo.DeviceInfoCallback;
import app.promo.HomeDataManager;
import app.promo.LoginManager;
import app.promo.PromoManager;
import app.promo.ScratchResultHandler;
import app.promo.ScratchResultHandlerAlt;
import app.promo.ScratchResultMainCallback;
import app.promo.ScratchResultMainCallbackB;
import app.promo.TurntableApi;
import app.promo.WithdrawNavigator;
import app.settings.ConfigManager;
import app.settings.StatusChecker;
import app.tracking.AttributionTracker;

/**
 * The SDK's implementation of AdSdk: holds the host application's context and hands each call to
 * the manager that does the work.
 */
public class AppContext extends AdSdk {
    /**
     * Built when the class loads, so getInstance and get always return this same object; get only
     * widens its type to AdSdk.
     */
    private static final AppContext instance = new AppContext();

    /** The application context, set when the host starts the SDK. */
    public Context context;

    public static AppContext getInstance() {
        return instance;
    }

    public static AdSdk get() {
        return instance;
    }

    @Override
    public void initApp(Application app) {
        attachContext(app);
        SessionTracker.getInstance().register(app);
    }

    @Override
    public void onApplicationCreate(Application application) {
        attachContext(application);
        AttributionTracker.getInstance().init(application);
    }

    @Override
    public void attachContext(Context context) {
        // Keeping the application context, not the Activity or Application passed in, means this
        // long-lived singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onContextReady(Context context) {
        SdkFacade.getInstance().loadNativeAd(null, context);
    }

    @Override
    public void warmUp(Context context) {
        SdkFacade.getInstance().loadBanner(null, context);
    }

    /**
     * Starts the rewards side (login, A/B and sync services, logging) and then the ad networks.
     */
    @Override
    public void init(Activity activity, AdConfig2 config) {
        // Attaches the Activity's application context only when neither initApp nor
        // onApplicationCreate has run; otherwise the context stored earlier is kept. It must be
        // set here, because the lines below copy context into the managers.
        if (context == null) {
            attachContext(activity);
        }
        // The debug flag is stored before validateConfig runs.
        DebugConfig.getInstance().debugEnabled = config.debugEnabled;
        ConfigValidator.getInstance().validateConfig(activity, config.debugEnabled);

        LoginManager login = LoginManager.getInstance();
        login.context = context;
        login.appKey = config.appKey;
        login.channel = config.channel;

        ConfigManager configManager = ConfigManager.getInstance();
        configManager.context = context;
        configManager.appId = config.appId;
        configManager.userId = config.userId;
        configManager.debugMode = config.debugEnabled;
        configManager.channel = config.channel;
        ApiConfig.ConfigBuilder builder = new ApiConfig.ConfigBuilder();
        // Taken from the AB_BASE_URL system property; a built-in default is used when that
        // property is unset.
        builder.baseUrl = System.getProperty("AB_BASE_URL", "https://ab.example");
        builder.appKey = config.appKey;
        builder.appSecret = config.secret;
        builder.sdkVersion = config.sdkVersion;
        builder.channelCode = config.channel;
        builder.userId = config.userId;
        builder.debugMode = config.debugEnabled;
        AbTestManager abTest = AbTestManager.getInstance();
        abTest.context = context;
        abTest.config = new ApiConfig(builder);
        // The A/B manager gets the same listener object that ConfigManager holds, read only after
        // ConfigManager's own fields have been filled.
        abTest.monitor = configManager.listener;
        // Set last, after context, config and monitor are all assigned.
        abTest.initialized = true;
        StatusChecker.getInstance().fetch();
        Bootstrap.getInstance().initSdk(context, config.appId, config.debugEnabled);

        // SdkFacade becomes ControlConfig's loader before SdkFacade.init is called with the rest
        // of the host config.
        ControlConfig.getInstance().configLoader = SdkFacade.getInstance();
        SdkFacade.getInstance().init(activity, config.appId, config.version, config.deviceId, config.userId,
                config.token, config.region, config.language, config.country, config.osName, config.model,
                config.brand, config.sdkVersion, config.packageName, config.secret, config.callbackUrl,
                config.autoStart, config.logEnabled, config.sessionId, config.timezone, config.extraA,
                config.extraB, config.remark, config.debugEnabled);
        // The login starts only after every service above has been configured, and it is given
        // null.
        login.login(null);
    }

    /**
     * These four counts and the four keyed reads below map in the same order to SdkFacade's
     * rewarded, native, interstitial and banner counts: total, current, max, min.
     */
    @Override
    public int getTotalCount() {
        return SdkFacade.getInstance().getRewardedCount();
    }

    @Override
    public int getCurrentCount() {
        return SdkFacade.getInstance().getNativeCount();
    }

    @Override
    public int getMaxCount() {
        return SdkFacade.getInstance().getInterstitialCount();
    }

    @Override
    public int getMinCount() {
        return SdkFacade.getInstance().getBannerCount();
    }

    @Override
    public int readIntValue(String key) {
        return SdkFacade.getInstance().getRewardedCountFor(key);
    }

    @Override
    public int readCount(String str) {
        return SdkFacade.getInstance().getNativeCountFor(str);
    }

    @Override
    public int readLevel(String str) {
        return SdkFacade.getInstance().getInterstitialCountFor(str);
    }

    @Override
    public int readLimit(String str) {
        return SdkFacade.getInstance().getBannerCountFor(str);
    }

    /** The offer wall: runs the unit's placements in order and reports to the tracker. */
    @Override
    public void loadConfig(Context context, String str, Tracker tracker) {
        // One OfferwallManager is looked up per context and unit id. Its listener hands results to
        // the OfferWallManager singleton and to a MainThreadNotifier that wraps the host's
        // tracker.
        OfferwallManager manager = OfferwallManager.getInstance(context, str);
        manager.start(str, new OfferWallListener(OfferWallManager.getInstance(), new MainThreadNotifier(tracker)));
    }

    @Override
    public void setTracker(CountCallback countCallback) {
        // Despite the name, this fetches the account balances and reports them to countCallback.
        AccountApi.getInstance().fetchBalances(countCallback);
    }

    /** Hands the device info JSON to the callback. */
    @Override
    public void setErrorCallback(NameCallback callback) {
        LoginManager login = LoginManager.getInstance();
        // Uses the context and appKey that init stored on LoginManager, so before init both may
        // still be unset.
        CryptoUtils.fetchGaid(login.context, new DeviceInfoCallback(login, callback, login.context, login.appKey));
    }

    /** The interstitial show. */
    @Override
    public void bindListener(TextListener textListener, String str) {
        // Only the unit id and the wrapped listener are passed; the middle argument is null.
        InterstitialManager.getInstance().show(str, null, new MainThreadCallback(textListener));
    }

    /** The rewarded-video show. */
    @Override
    public void bindReporter(Reporter reporter, String str) {
        RewardedVideoManager.getInstance().show(str, reporter);
    }

    @Override
    public void setScratchDetailCallback(ScratchDetailCallback callback) {
        // Type 1 requests the scratch details, here with null where loadScratchDetail passes str.
        // Results pass through AwardStatusHandler, then ScratchDetailHandler, then the main-thread
        // adapter. The two detail methods differ only in their innermost adapter.
        ActivityApi.getInstance().requestScratch(1, null,
                new AwardStatusHandler(new ScratchDetailHandler(new ScratchResultMainCallback(callback))));
    }

    @Override
    public void loadScratchDetail(ScratchDetailCallback callback, String str) {
        ActivityApi.getInstance().requestScratch(1, str,
                new AwardStatusHandler(new ScratchDetailHandler(new ScratchResultMainCallbackB(callback))));
    }

    /** Scratches the card str. */
    @Override
    public void setScratchCallback(ScratchCallback scratchCallback, String str) {
        // Type 2 goes through ScratchCardHandler instead. setScratchCallback and loadDetail differ
        // only in using ScratchResultHandler or ScratchResultHandlerAlt.
        ActivityApi.getInstance().requestScratch(2, str,
                new AwardStatusHandler(new ScratchCardHandler(new ScratchResultHandler(scratchCallback))));
    }

    @Override
    public void loadDetail(ScratchCallback scratchCallback, String str) {
        ActivityApi.getInstance().requestScratch(2, str,
                new AwardStatusHandler(new ScratchCardHandler(new ScratchResultHandlerAlt(scratchCallback))));
    }

    @Override
    public void setCountMapCallback(CountMapCallback callback) {
        PromoManager.getInstance().startTimer(callback);
    }

    @Override
    public void setMessageCallback(MessageCallback messageCallback) {
        AttributionTracker.getInstance().requestSource(messageCallback);
    }

    /** The show plan JSON of one service id. */
    @Override
    public void reportEvent(final TextCallback textCallback, String str) {
        // Adapts Bootstrap's ValueCallback to the host's TextCallback: the fetched string for id
        // str is passed unchanged to onText.
        Bootstrap.getInstance().fetchValue(new ValueCallback<String>() {
            @Override
            public void onResult(String value) {
                textCallback.onText(value);
            }
        }, str);
    }

    @Override
    public void setPairResultCallback(PairResultCallback callback, String str) {
        PromoManager.getInstance().trackAndStartTimer(callback, str);
    }

    @Override
    public void setLoginCallback(PairCallback callback) {
        // Stores the callback on LoginManager, replacing any earlier one; a null here clears it.
        LoginManager.getInstance().loginListener = callback;
    }

    /** Nothing in the SDK produces size events. */
    @Override
    public void setSizeCallback(SizeCallback callback) {
    }

    @Override
    public void setFlagsCallback(FlagsCallback callback) {
        PromoManager.getInstance().fetchBoxState(callback);
    }

    /** The native-ad overlay: the gravity, the margin and the size in px. */
    @Override
    public void showInterstitial(StartFinishCallback callback, Activity activity, String str, int gravity, int margin, int size) {
        // Despite the name, this shows a native ad through SdkFacade.showNativeAd.
        SdkFacade.getInstance().showNativeAd(callback, activity, str, gravity, margin, size);
    }

    /** The banner: the gravity (0 bottom) and the margin in px. */
    @Override
    public void showRewardVideo(ShowCloseCallback callback, Activity activity, String str, int gravity, int margin) {
        // Despite the name, this shows a banner through SdkFacade.showBanner.
        SdkFacade.getInstance().showBanner(callback, activity, str, gravity, margin);
    }

    /** The wheel page. */
    @Override
    public void loadRange(RangeCallback callback, String str) {
        PromoManager.getInstance().openTurntablePage(callback, str);
    }

    /** The sign-in page. */
    @Override
    public void addRangeCallback(RangeCallback callback) {
        PromoManager.getInstance().openSignInPage(callback);
    }

    /** The treasure box. */
    @Override
    public void setRangeCallback(RangeCallback callback) {
        PromoManager.getInstance().openBox(callback);
    }

    @Override
    public void setRateCallback(RateCallback callback) {
        LoginManager.getInstance().setRateListener(callback);
    }

    @Override
    public void setTurntableCallback(final TurntableCallback listener) {
        // A TurntableConfig already cached by HomeDataManager is answered synchronously, with no
        // request. Only when the cache is empty is the config fetched, and the failure text is
        // dropped because listener.onFailure takes no argument.
        TurntableConfig cached = HomeDataManager.getInstance().turntableConfig;
        if (cached != null) {
            listener.onLoaded(cached);
            return;
        }
        TurntableApi.getInstance().fetchTurntableConfig(new ResultCallback<TurntableConfig>() {
            @Override
            public void onSuccess(TurntableConfig config) {
                listener.onLoaded(config);
            }

            @Override
            public void onFailure(String errmsg) {
                listener.onFailure();
            }
        });
    }

    @Override
    public void setSignInCallback(final SignInCallback listener) {
        // Unlike the turntable, the sign-in config has no cache check, so every call fetches it.
        ActivityApi.getInstance().fetchSignInConfig(new ResultCallback<SignInConfig>() {
            @Override
            public void onSuccess(SignInConfig config) {
                listener.onLoaded(config);
            }

            @Override
            public void onFailure(String errmsg) {
                listener.onFailure();
            }
        });
    }

    /** Nothing in the SDK produces progress events. */
    @Override
    public void setProgressCallback(ProgressCallback progressCallback) {
    }

    /** The withdraw page. */
    @Override
    public void setIndexCallback(IndexCallback indexCallback) {
        WithdrawNavigator.getInstance().openWithdraw(indexCallback);
    }

    @Override
    public void setToggleCallback(ToggleCallback callback) {
        StatusChecker.getInstance().start(callback);
    }

    @Override
    public void setTestMode(boolean flag) {
        // Test mode is passed to SdkFacade as the request switch.
        SdkFacade.getInstance().setRequestEnabled(flag);
    }

    @Override
    public void setDebugMode(boolean enabled) {
        // Debug mode is passed to SdkFacade as the show switch.
        SdkFacade.getInstance().setShowEnabled(enabled);
    }

    @Override
    public void reportCode(CodeCallback callback, int balance, String eventName) {
        AccountApi.getInstance().postBalance(callback, balance, eventName);
    }

    @Override
    public void fetchWithParams(String str, Map<String, Object> map, LoadCallback callback) {
        // Both page loads wrap the host's LoadCallback in StrategyResult; this one also forwards
        // the extra parameter map.
        ConfigManager.getInstance().loadPagesWithParams(str, map, new StrategyResult(callback));
    }

    @Override
    public void requestConfig(String str, LoadCallback callback) {
        ConfigManager.getInstance().loadPages(str, new StrategyResult(callback));
    }

    @Override
    public void sendEvent(String event) {
        // The event string is passed to SdkFacade as the channel.
        SdkFacade.getInstance().setChannel(event);
    }

    @Override
    public void pause() {
        SdkFacade.getInstance().pauseSession();
    }

    @Override
    public void reset() {
        SdkFacade.getInstance().resumeSession();
    }

    @Override
    public void stop() {
        SdkFacade.getInstance().stopSession();
    }

    @Override
    public void release() {
        // Only the banner is dismissed; other ad types and the sessions are left untouched.
        BannerManager.getInstance().dismiss();
    }

    @Override
    public boolean isReady() {
        // Ready means the rewarded video is ready; the other ad types are not checked.
        return RewardedVideoManager.getInstance().isReady();
    }

    @Override
    public boolean isEnabled() {
        // Reads SdkFacade's initialized field directly.
        return SdkFacade.getInstance().initialized;
    }

    /** The host's own event: name, id, info and value, with the map folded into the info. */
    @Override
    public void trackEvent(String eventName, String eventId, String info, String value, Map<String, String> map) {
        EventTracker.getInstance().trackHostEvent(eventName, eventId, info, value, map);
    }

    /** Hands an A/B fetch's outcome to a host LoadCallback. */
    private static final class StrategyResult implements AbTestManager.StrategyCallback {
        private final LoadCallback callback;

        StrategyResult(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Map<String, String> values) {
            callback.onSuccess(values);
        }

        @Override
        public void onError(int code, Throwable cause) {
            // The host receives the code and only the message text of the throwable, not the
            // throwable itself.
            callback.onError(code, cause.getMessage());
        }
    }
}

/*
 * Declares, without implementing, the operations of an SDK facade: setup from an Application,
 * Activity or Context plus an AdConfig2, config and detail loading, integer reads, event
 * reporting, and two show methods that take an Activity. Callers reach the concrete instance only
 * through getInstance(). Results come back through the nested callback interfaces and the
 * package's Tracker, TextListener and Reporter, some of which deliver the JSON-backed
 * ScratchDetailBean, SignInConfig and TurntableConfig. Lifecycle methods such as pause, stop,
 * reset and release are declared, but this class enforces no call order.
 */
package com.calnorex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import app.core.AppContext;

import com.calnorex.bean.ScratchDetailBean;
import com.calnorex.bean.SignInConfig;
import com.calnorex.bean.TurntableConfig;

import java.util.Map;

public abstract class AdSdk {

    public abstract void initApp(Application app);

    public abstract int getTotalCount();
    public abstract int getCurrentCount();
    public abstract int getMaxCount();
    public abstract int getMinCount();

    /**
     * Receives the object produced by AdConfig2.AdConfigBuilder.build(); nothing in this class
     * checks it for null.
     */
    public abstract void init(Activity activity, AdConfig2 config);

    /**
     * The Tracker receives start, end and error notices as strings; what the String parameter
     * means is left to the implementation.
     */
    public abstract void loadConfig(Context context, String str, Tracker tracker);

    public abstract void attachContext(Context context);

    public abstract void setTracker(CountCallback countCallback);

    public abstract void setErrorCallback(NameCallback callback);
    public abstract void bindListener(TextListener textListener, String str);

    public abstract void setScratchDetailCallback(ScratchDetailCallback callback);
    /**
     * Reporter and TextListener are the package's own top-level interfaces, and each is bound
     * together with an accompanying string.
     */
    public abstract void bindReporter(Reporter reportImpl, String str);
    public abstract void setCountMapCallback(CountMapCallback callback);

    public abstract void loadScratchDetail(ScratchDetailCallback callback, String str);

    public abstract void setMessageCallback(MessageCallback messageCallback);
    public abstract void reportEvent(TextCallback textCallback, String str);

    public abstract void setPairResultCallback(PairResultCallback callback, String str);

    public abstract void setLoginCallback(PairCallback callback);

    public abstract void setSizeCallback(SizeCallback callback);

    public abstract void setFlagsCallback(FlagsCallback callback);

    public abstract void showInterstitial(StartFinishCallback callback, Activity activity, String str, int i, int i2, int i3);

    public abstract void loadRange(RangeCallback callback, String str);

    public abstract void addRangeCallback(RangeCallback callback);

    public abstract void setRateCallback(RateCallback callback);

    public abstract void setTurntableCallback(TurntableCallback callback);

    public abstract void setSignInCallback(SignInCallback callback);

    public abstract void setProgressCallback(ProgressCallback progressCallback);

    public abstract void setIndexCallback(IndexCallback indexCallback);

    public abstract void setScratchCallback(ScratchCallback scratchCallback, String str);

    public abstract void setRangeCallback(RangeCallback callback);

    public abstract void setToggleCallback(ToggleCallback callback);

    public abstract void setTestMode(boolean flag);

    public abstract void reportCode(CodeCallback callback, int i, String str);

    public abstract void fetchWithParams(String str, Map<String, Object> map, LoadCallback callback);

    public abstract void loadDetail(ScratchCallback scratchCallback, String str);

    public abstract void requestConfig(String str, LoadCallback callback);

    public abstract void sendEvent(String event);

    public abstract void setDebugMode(boolean enabled);

    public abstract int readIntValue(String key);

    public abstract void pause();

    public abstract void reset();

    public abstract void onApplicationCreate(Application application);

    public abstract void release();

    public abstract void stop();

    public abstract boolean isReady();

    public abstract void onContextReady(Context context);

    /**
     * Delegates on every call to AppContext.get(). This class holds no static field, so any
     * caching or creation of the instance happens there.
     */
    public static AdSdk getInstance() {
        return AppContext.get();
    }

    public abstract int readCount(String str);

    public abstract int readLevel(String str);

    public abstract int readLimit(String str);

    public abstract boolean isEnabled();

    public abstract void warmUp(Context context);

    /**
     * Both show methods require an Activity and report through two-step callbacks:
     * ShowCloseCallback here and StartFinishCallback for showInterstitial.
     */
    public abstract void showRewardVideo(ShowCloseCallback callback, Activity activity, String str, int i, int i2);

    public abstract void trackEvent(String str, String str2, String str3, String str4, Map<String, String> map);

    /**
     * Shared by fetchWithParams and requestConfig, with two outcome methods: an int code with a
     * message, or a string-to-string map.
     */
    public interface LoadCallback {
        void onError(int i, String str);

        void onSuccess(Map<String, String> map);
    }

    public interface MessageCallback {
        void onMessage(String str);
    }

    public interface ToggleCallback {
        void onToggle(boolean z);
    }

    public interface ShowCloseCallback {
        void onShow();

        void onClose();
    }

    public interface StartFinishCallback {
        void onStart();

        void onFinish();
    }

    public interface ViewCallback {
        void onViewReady(View view);
    }

    public interface TextCallback {
        void onText(String str);
    }

    public interface SizeCallback {
        void onReady();

        void onSizeChanged(int i, int i2);
    }

    /**
     * SignInConfig arrives with its day flags already derived, so a listener can read them
     * directly; onFailure carries no detail.
     */
    public interface SignInCallback {
        void onFailure();

        void onLoaded(SignInConfig signInConfig);
    }

    public interface ProgressCallback {
        void onNotify(String str);
        void onProgress(String str, int i, int i2);
    }

    public interface TurntableCallback {
        void onFailure();

        void onLoaded(TurntableConfig turntableConfig);
    }

    /**
     * Shared by setScratchCallback and loadDetail; a card is delivered together with a
     * ScratchDetailBean and two ints.
     */
    public interface ScratchCallback {
        void onFailure();

        void onCardLoaded(ScratchDetailBean.ScratchCard scratchCard, ScratchDetailBean detailBean, int i, int i2);
    }

    public interface ScratchDetailCallback {
        void onFailure();

        void onDetailLoaded(ScratchDetailBean detailBean);
    }

    public interface PairResultCallback {
        void onIntResult(int i, int i2);

        void onStringResult(int i, String str);
    }

    /**
     * Counts are keyed by string and boxed as Integer, so looking up a key that is absent gives
     * null, not zero.
     */
    public interface CountMapCallback {
        void onCountMap(Map<String, Integer> map);
    }

    public interface RangeCallback {
        void onRange(int i, int i2);
    }

    public interface FlagsCallback {
        void onFlags(boolean z, boolean z2, long j);
    }

    public interface IndexCallback {
        void onIndex(int i);
    }

    public interface CodeCallback {
        void onCode(int i);
    }

    public interface CountCallback {
        void onCount(int i);
    }

    public interface RateCallback {
        void onRate(String str, String str2, float f);
    }

    public interface NameCallback {
        void onName(String str);
    }

    public interface PairCallback {
        void onPair(String str, String str2);
    }

}

/*
 * Singleton entry point for the reward features. Callers' RangeCallbacks are stored in
 * SessionStore under a per-feature key (11 for the box, 2 for sign-in, 3 for the turntable).
 * notifyListener and notifyListenerAsync later look them up to deliver a count and a gold amount
 * on the main thread. The box methods delegate to BoxTimerManager: fetchBoxState installs the
 * state listener and loads the state, and openBox acts on the current state. startTimer and
 * trackAndStartTimer work from RefreshScheduler's cached configuration; trackAndStartTimer posts a
 * tracking request guarded by a tracking flag and a five-second timer.
 */
package app.promo;

import app.core.AppContext;
import app.abtest.crypto.CryptoUtils;
import app.activity.response.PackageStatusHandler;
import app.model.PackageAwardStatus;
import app.util.SessionStore;
import offerwall.http.HttpRequest;
import offerwall.http.TokenRequest;
import offerwall.params.CoinStatusParams;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calnorex.AdSdk;
import com.calnorex.ui.activity.SignInActivity;
import com.calnorex.ui.activity.TurntableActivity;

import java.util.Map;
import java.util.Timer;

public class PromoManager {
    public static volatile PromoManager instance;

    public Context context = AppContext.getInstance().context;

    //region Access BEGIN

    public static PromoManager getInstance() {
        if (instance == null) {
            synchronized (PromoManager.class) {
                if (instance == null) {
                    instance = new PromoManager();
                }
            }
        }
        return instance;
    }

    //endregion Access END

    //region Timer REGION

    public void startTimer(AdSdk.CountMapCallback listener) {
        RefreshScheduler scheduler = RefreshScheduler.getInstance();
        scheduler.listener = listener;
        PackageAwardStatus status = scheduler.config;
        // A cached config is applied directly. Without one, a fetch happens only when forceRefresh
        // is set, and otherwise nothing is requested.
        if(status != null) {
            scheduler.applyConfig(status);
        } else if(scheduler.forceRefresh) {
            scheduler.fetchConfig();
        }
    }

    public void openBox(AdSdk.RangeCallback callback) {
        // The callback is stored before any state check, so it is recorded even when the call is
        // ignored below.
        SessionStore.getInstance().put("11", callback);
        BoxTimerManager manager = BoxTimerManager.getInstance();
        // Calls made while requestState is in flight are ignored.
        if(!manager.fetching) {
            switch (manager.state) {
                // Still counting down, so the current state is only reported again.
                case 1:
                    manager.notifyState(-1);
                    break;
                // The box is ready: any old pending flag is cleared and an AdEventHandler is bound
                // as the reporter for open_box.
                case 2:
                    manager.rewardPending = false;
                    AppContext.getInstance().bindReporter(new AdEventHandler(manager), "open_box");
                    break;
                // A reward is already pending, so the claim is requested again.
                case 3:
                    manager.requestState();
                    break;
            }
        }
    }

    public void fetchBoxState(AdSdk.FlagsCallback callback) {
        BoxTimerManager manager = BoxTimerManager.getInstance();
        manager.stateListener = callback;
        // Cached activity info from HomeDataManager is used when present. requestState sets that
        // field to null after a successful claim, so the next call loads through ProgressHandler.
        if(HomeDataManager.getInstance().getActivityInfo() != null) {
            manager.handleResponse(HomeDataManager.getInstance().getActivityInfo());
        } else {
            CryptoUtils.loadAsync(new ProgressHandler(manager));
        }
    }

    //endregion Timer END

    //region Day In BEGIN

    // 启动签到页面
    public void openSignInPage(AdSdk.RangeCallback callback) {
        SessionStore.getInstance().put("2", callback);
        Intent intent = new Intent(context, SignInActivity.class);
        // context is not necessarily an activity, and starting an activity from a non-activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //endregion Day In END

    //region Turn Around BEGIN

    // 启动转盘页面
    public void openTurntablePage(AdSdk.RangeCallback callback, String bizId) {
        SessionStore.getInstance().put("3", callback);
        Intent intent = new Intent(context, TurntableActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The business id reaches TurntableActivity as the key_activity_business_id extra.
        intent.putExtra("key_activity_business_id", bizId);
        context.startActivity(intent);
    }

    //endregion Turn Arround END

    public void trackAndStartTimer(AdSdk.PairResultCallback callback, String id) {
        RefreshScheduler scheduler = RefreshScheduler.getInstance();
        PackageAwardStatus status = scheduler.config;
        if(status != null) {
            Map<String, Integer> awardMap = status.coinMap;
            // The request proceeds only when the coin map is non-empty, contains id and no
            // tracking request is outstanding. Otherwise this call does nothing and does not
            // invoke the callback.
            if(awardMap != null && awardMap.size() > 0 && scheduler.config.coinMap.containsKey(id) && !scheduler.tracking) {
                scheduler.tracking = true;
                Timer timer = scheduler.timer;
                if(timer != null) {
                    // Any earlier timeout timer is cancelled, so only one is pending.
                    timer.cancel();
                }
                scheduler.timer = new Timer();
                // TrackingTimeoutTask runs after 5000 ms (five seconds) on the Timer's own thread.
                scheduler.timer.schedule(new TrackingTimeoutTask(scheduler), 5000L);
                // The award configured for id goes to the result callback along with the scheduler
                // and the caller's callback.
                Integer award = scheduler.config.coinMap.get(id);
                TrackingResultCallback resultCallback = new TrackingResultCallback(scheduler, callback, award);
                TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/tracking", HttpRequest.HttpMethod.POST);
                tr.params = new CoinStatusParams("2", id);
                tr.setCallback(new PackageStatusHandler(resultCallback));
                tr.requestWithToken(true);
            }
        }
    }

    public void notifyListenerAsync(String id, int gold) {
        // The balance is fetched first; ListenerCallback then delivers it with gold to the
        // listener stored under id.
        AccountApi.getInstance().fetchBalances(new ListenerCallback(this, id, gold));
    }

    //region Aid BEGIN

    public void notifyListener(String id, int gold, int amount) {
        // Does nothing when id has no stored RangeCallback. Otherwise onRange(amount, gold) runs
        // on the main thread, posted there when called from another thread.
        final Object listener = SessionStore.getInstance().get(id);
        if(listener instanceof AdSdk.RangeCallback) {
            if(Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ((AdSdk.RangeCallback)listener).onRange(amount, gold);
                    }
                });
            } else {
                ((AdSdk.RangeCallback)listener).onRange(amount, gold);
            }
        }
    }

    //endregion Aid END
}

/*
 * Keeps the package award status in config up to date and pushes its coin map to a
 * CountMapCallback on the main thread. fetchConfig starts the cycle and is guarded by the loading
 * flag. Two specific error codes send it to a second endpoint instead. Each applyConfig stores the
 * status and arms a one-shot Timer that calls refreshConfig, and a successful refresh goes back
 * through applyConfig, so refreshes repeat on their own. A failed refresh retries after 15 minutes
 * through scheduleRefresh. The tracking flag is cleared by TrackingResultCallback and
 * TrackingTimeoutTask.
 */
package app.promo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calnorex.AdSdk.CountMapCallback;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.ResultCallback;
import app.core.AppContext;
import app.model.PackageAwardStatus;
import app.activity.response.PackageStatusHandler;
import offerwall.http.HttpRequest;
import offerwall.http.TokenRequest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RefreshScheduler {

    public static volatile RefreshScheduler instance;

    public Context context;

    public CountMapCallback listener;

    public PackageAwardStatus config;

    public Timer timer;

    /**
     * Cleared when a tracking request answers or its timeout task fires.
     */
    public boolean tracking = false;

    /**
     * Set while a fetchConfig cycle, including the fallback request, is in flight. It is cleared
     * on every path that ends the cycle, so a second fetchConfig in the meantime does nothing.
     */
    public boolean loading = false;

    public boolean forceRefresh = false;

    public static RefreshScheduler getInstance() {
        if (instance == null) {
            synchronized (RefreshScheduler.class) {
                if (instance == null) {
                    instance = new RefreshScheduler();
                }
            }
        }
        return instance;
    }

    public RefreshScheduler() {
        this.context = AppContext.getInstance().context;
    }

    /**
     * Each call makes its own Timer. Cancelling it inside run ends that Timer's thread once the
     * single task has run.
     */
    public final void scheduleRefresh(long mills) {
        final Timer refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshTimer.cancel();
                refreshConfig();
            }
        }, mills);
    }

    public final void fetchConfig() {
        if (loading) {
            return;
        }
        loading = true;
        CryptoUtils.fetchPackageStatus(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                PackageAwardStatus config = (PackageAwardStatus) object;
                applyConfig(config);
                loading = false;
            }

            @Override
            public void onFailure(String error) {
                // The error text is parsed as JSON for its code. Text that is not JSON leaves -1,
                // and a JSON object without a code gives 0. Both lead to applyConfig(null), which
                // still arms the default 15-minute refresh.
                int code = -1;
                try {
                    JSONObject object = new JSONObject(error);
                    code = object.optInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only these two codes try the fallback request, and that path leaves loading set
                // until the fallback answers.
                if (code == 30914
                        || code == 30913) {
                    fetchPackageActivity();
                } else {
                    applyConfig(null);
                    loading = false;
                }
            }
        });
    }

    private void fetchPackageActivity() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                PackageAwardStatus config = (PackageAwardStatus) object;
                applyConfig(config);
                loading = false;
            }

            @Override
            public void onFailure(String error) {
                applyConfig(null);
                loading = false;
            }
        };
        TokenRequest request = new TokenRequest(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/ua/activities/35", HttpRequest.HttpMethod.GET);
        request.setCallback(new PackageStatusHandler(callback));
        request.requestWithToken(true);
    }

    /**
     * Unlike fetchConfig, this neither checks nor sets loading. Success re-arms through
     * applyConfig, and failure retries after 900000 ms (15 minutes).
     */
    public final void refreshConfig() {
        CryptoUtils.fetchPackageStatus(new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                PackageAwardStatus config = (PackageAwardStatus) response;
                applyConfig(config);
            }

            @Override
            public void onFailure(String error) {
                scheduleRefresh(15 * 60 * 1000);
            }
        });
    }

    /**
     * Each call schedules a new Timer for the next refresh, ended once it fires. The default is 15
     * minutes, and a positive interval is in minutes, so 5 gives 300000 ms.
     */
    public final void applyConfig(PackageAwardStatus config) {
        this.config = config;
        // Defaults to 15 minutes in ms. A positive interval is taken as minutes, with the 1000L
        // forcing long arithmetic. A null config or a non-positive interval keeps the default.
        long schedule = 15 * 60 * 1000;
        if (config != null && config.interval > 0) {
            schedule = config.interval * 60 * 1000L;
        }
        final Timer refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshTimer.cancel();
                refreshConfig();
            }
        }, schedule);
        // The coin map is pushed only when it is non-empty and a listener is set. When called off
        // the main thread, the call is posted to the main looper so the listener always runs on
        // the main thread.
        if (config != null && config.coinMap != null && config.coinMap.size() > 0 && listener != null) {
            Map<String, Integer> map = null;
            if (this.config != null) {
                map = this.config.coinMap;
            }
            final Map<String, Integer> counts = map;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCountMap(counts);
                    }
                });
            } else {
                listener.onCountMap(counts);
            }
        }
    }
}

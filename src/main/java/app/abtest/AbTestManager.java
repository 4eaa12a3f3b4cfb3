/*
 * Holds the process-wide context, API config and optional monitor that fetches read through
 * getInstance, and offers fetch as the entry point. fetch either fails at once with code -2 or
 * hands the business codes and callback to a new FetchJob. getInstance creates the single instance
 * lazily with double-checked locking. The nested interfaces split the caller-facing result
 * (StrategyCallback) from the per-request result (ResultCallback), which also says whether data
 * came from the network or a fallback. Monitor receives progress events from FetchJob.
 */
package app.abtest;

import app.abtest.request.FetchJob;
import analytics.events.EventTracker;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

public class AbTestManager {

    public Context context;

    public ApiConfig config;

    public Monitor monitor;

    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    public static volatile AbTestManager instance;

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized(AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    public boolean initialized = false;

    public void fetch(@NonNull final List<String> business_codes,
                      @NonNull final StrategyCallback callback) {
        if (monitor != null) {
            EventTracker.getInstance().trackArkRequest();
        }
        // Until initialized is true, a fetch fails with code -2 and no FetchJob is started. When a
        // monitor is set, both the request and a failed finish are tracked, so the tracked request
        // is still paired with a finish.
        if (!this.initialized) {
            callback.onError(-2, new Exception("NoInitializeException"));
            if (monitor != null) {
                EventTracker.getInstance().trackArkFinish(false);
            }
            return;
        }

        new FetchJob(business_codes, callback).start();
    }


    /**
     * 结果回调
     */
    public interface StrategyCallback {
        /**
         * 提供k-v数据
         * @param values 数据
         */
        void onSuccess(@NonNull final Map<String, String> values);

        /**
         * 请求失败
         *
         * @param code  错误码
         * @param cause 失败原因
         */
        void onError(int code, @NonNull Throwable cause);
    }

    /**
     * 内部错误结果回调
     */
    public interface ResultCallback {
        /**
         * 提供k-v数据
         * @param data 数据
         * @param isNetwork 是否网络数据
         */
        void onSuccess(@NonNull final Map<String, String> data, boolean isNetwork);

        /**
         * 请求失败
         *
         * @param errorCode  错误码
         * @param cause 失败原因
         * @param isNetworkError 是否网络错误
         */
        void onError(int errorCode, @NonNull Throwable cause, boolean isNetworkError);
    }

    /**
     * 请求过程监控: FetchJob reports each step of a fetch here
     */
    public interface Monitor {
        void onDelicacyRequest();

        void onDelicacyFinish(boolean success, String ids, boolean network);

        void onAbTestRequest();

        void onAbTestFinish(boolean success, String ids, boolean network);

        void onArkFinish(boolean success);
    }
}

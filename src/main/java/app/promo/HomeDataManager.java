/*
 * Caches data for the home screen: the withdrawal payment types, the award countdown and the
 * turntable configuration. The fields are filled by asynchronous callbacks, so they stay null
 * until their responses arrive. loadHomeData, which LoginManager calls after each successful
 * login, starts the balance sync, the activity and turntable fetches, the countdown load and a
 * forced refresh of the package status. fetchWithdrawTypes reads through the cache and fetches
 * from AccountApi only when needed.
 */
package app.promo;

import com.calnorex.bean.TurntableConfig;

import app.core.callback.ValueCallback;
import app.core.callback.PairCallback;
import app.core.callback.ResultCallback;
import app.util.Logger;
import app.model.AwardCountdown;
import app.model.PaymentItem;
import app.turntable.callback.WithdrawTypesCallback;

import java.util.List;

public class HomeDataManager {

    /**
     * Filled only from a non-empty server list. Null means no successful non-empty fetch yet, so
     * the next request goes to the server.
     */
    public List<PaymentItem> withdrawTypes;

    public AwardCountdown activityInfo;

    public TurntableConfig turntableConfig;

    public HomeDataManager(){}

    public static HomeDataManager getInstance() {
        if(instance==null){
            synchronized (HomeDataManager.class){
                if(instance==null){
                    instance=new HomeDataManager();
                }
            }
        }
        return instance;
    }

    public static volatile HomeDataManager instance;
    /**
     * Starts each load in turn without waiting for any of them. A failure only affects its own
     * field, and turntableConfig and activityInfo keep their old values when a request fails.
     */
    public void loadHomeData() {
        //余额同步
        AccountApi.getInstance().syncBalances(null);
        TurntableApi.getInstance().fetchActivities();
        //转盘档位
        TurntableApi.getInstance().fetchTurntableConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                turntableConfig = (TurntableConfig) data;
            }
            @Override
            public void onFailure(String error) {
                Logger.logError(error);
            }
        });
        BoxTimerManager.getInstance().loadCountdown(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                activityInfo = (AwardCountdown) data;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        RefreshScheduler scheduler = RefreshScheduler.getInstance();
        // The flag is set on the scheduler before fetchConfig runs.
        scheduler.forceRefresh = true;
        scheduler.fetchConfig();
    }

    /**
     * Cache-first variant that drops the message string and passes only the list on.
     */
    public void fetchWithdrawTypes(final ValueCallback<List<PaymentItem>> listener) {
        fetchWithdrawTypesCached(false, new PairCallback<List<PaymentItem>, String>() {
            @Override
            public void onResult(List<PaymentItem> data, String s) {
                if (listener != null) {
                    listener.onResult(data);
                }
            }
        });
    }

    /**
     * Returns the cached list at once unless forceUpdate is set or nothing is cached yet.
     * Otherwise it asks the server. Only a non-empty result replaces the cache, so an empty list
     * reaches the listener but leaves the cache null, and the next call fetches again.
     */
    public void fetchWithdrawTypesCached(boolean forceUpdate, final PairCallback<List<PaymentItem>, String> listener) {
        if (withdrawTypes != null && !forceUpdate) {
            if (listener != null) {
                listener.onResult(withdrawTypes, null);
            }
            return;
        }
        AccountApi.getInstance().fetchWithdrawAmountTypes(new WithdrawTypesCallback() {
            @Override
            public void submit(List<PaymentItem> typeList) {
                if (typeList != null && typeList.size() > 0) {
                    withdrawTypes = typeList;
                    if (listener == null) {
                        return;
                    }
                }
                listener.onResult(typeList, null);
            }

            @Override
            public void fail(String msg) {
                // The list stays uncached; the listener hears of the failure as a null list with
                // the message.
                if (listener != null) {
                    listener.onResult(null, msg);
                }
            }
        });
    }

    public AwardCountdown getActivityInfo() {
        return activityInfo;
    }
}

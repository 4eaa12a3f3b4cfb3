/*
 * Drives the prize wheel screen. loadConfig uses the TurntableConfig cached in HomeDataManager or
 * fetches one, then applyConfig decides whether the ad dialog shows and whether spinning is
 * allowed. spin binds a TurntableSpinCallback under "wheel_spin", which starts the wheel.
 * requestSpinResult reports a spin, shows the prize, notifies channel "3" listeners and counts the
 * spin in the cached config. finishRequest sends the enter-wheel event only on its first call,
 * whether that comes from a load or from the 10-second timeout.
 */
package app.turntable.presenter;

import app.abtest.crypto.CryptoUtils;
import app.ads.fullscreen.InterstitialManager;
import app.ads.mediation.SdkFacade;
import app.promo.AccountApi;
import app.promo.HomeDataManager;
import app.promo.PromoManager;
import app.promo.TurntableApi;
import app.turntable.view.TurntableView;
import app.util.Logger;

import analytics.events.EventTracker;

import android.content.Context;
import android.text.TextUtils;

import com.calnorex.AdSdk;
import com.calnorex.R;
import com.calnorex.TextListener;
import com.calnorex.bean.TurntableConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.callback.BiCallback;
import app.core.callback.ResultCallback;
import app.core.task.Executors;
import app.core.AppContext;

public class TurntablePresenter {
    public final TurntableView view;
    public boolean requesting = false;

    public TurntablePresenter(TurntableView view) {
        this.view = view;
        final Context context = (Context) view;
        //10秒后仍未上报则按超时统计
        Executors.ioPool.schedule(10L, TimeUnit.SECONDS).execute(new Runnable() {
            @Override
            public void run() {
                TurntablePresenter.this.finishRequest(false, "timeOut");
            }
        });
    }

    public void finishRequest(boolean success, String msg) {
        if (requesting) {
            return;
        }
        requesting = true;
        EventTracker.getInstance().trackEnterWheel(success, msg);
    }

    /**
     * A cached config counts as a successful enter without a network call. On fetch failure the
     * view shows a network error, the message is logged and no config is applied.
     */
    public void loadConfig() {
        if (HomeDataManager.getInstance().turntableConfig != null) {
            finishRequest(true, null);
            applyConfig(HomeDataManager.getInstance().turntableConfig);
        } else {
            TurntableApi.getInstance().fetchTurntableConfig(new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    TurntableConfig config = (TurntableConfig) data;
                    finishRequest(true, null);
                    applyConfig(config);
                }

                @Override
                public void onFailure(String msg) {
                    finishRequest(false, msg);
                    view.showErrorRes(R.string.network_error);
                    Logger.logError(msg);
                }
            });
        }

    }

    public void loadCoins() {
        AccountApi.getInstance().fetchBalances(new AdSdk.CountCallback() {
            @Override
            public void onCount(int count) {
                view.showCoins(count);

            }
        });
    }

    public void spin() {
        // Spin mode: doubleMode false and a zero reward, so the callback disables the button and
        // starts the wheel once the bound report succeeds.
        AppContext.getInstance().bindReporter(new TurntableSpinCallback(this, false, 0),
                "wheel_spin");
    }

    public void requestSpinResult() {
        TurntableApi.getInstance().reportTrackingPair(new BiCallback() {
            @Override
            public void onSuccess(Object id, Object amount) {
                String columnId = (String) id;
                // amount must be a non-null Integer; unboxing null throws.
                int award = (Integer) amount;
                //有一次转盘任务统计
                EventTracker.getInstance().trackWheelTracking(true, null);
                view.setSpinEnabled(true);
                view.onSpinResult(columnId, award);
                PromoManager.getInstance().notifyListenerAsync(
                        "3", award);
                // Only the cached config is updated; with none cached, the next loadConfig fetches
                // a fresh count.
                TurntableConfig configBean = HomeDataManager.getInstance().turntableConfig;
                if (configBean != null) {
                    configBean.setUsedNum(configBean.getUsedNum() + 1);
                }
            }

            @Override
            public void onFailure(String message) {
                EventTracker.getInstance().trackWheelTracking(false, message);
                // An empty or null message shows nothing. The wheel's run-out text is shown as it
                // is. Any other text becomes the generic network error; for example a server
                // message "timeout" is shown as the network_error string.
                if (!TextUtils.isEmpty(message)) {
                    if (!message.equals(view.getString(R.string.turntable_run_of_out))) {
                        message = view.getString(R.string.network_error);
                    }

                    view.showMessage(message);
                }
                // Runs in every failure case, whether or not a message was shown.
                view.onWheelReady();
            }
        });

    }

    /**
     * Three cases. A used count of 0 shows the ad dialog and disables spinning. A positive count
     * with isNoFreeSpin true enables spinning with no dialog. A positive count with isNoFreeSpin
     * false shows the dialog and disables spinning. The configs reach the view in every case.
     */
    public final void applyConfig(TurntableConfig config) {
        List<TurntableConfig.Config> configs = config.getConfigs();
        if (config.getUsedNum() > 0) {
            if (!view.isNoFreeSpin()) {
                view.showAdDialog();
            }
            view.setSpinEnabled(view.isNoFreeSpin());
        } else {
            view.showAdDialog();
            view.setSpinEnabled(false);
        }
        view.setConfigs(configs);
    }

    public void onRewardShown() {
        EventTracker.getInstance().trackWheelSettlement();
    }

    public void onRewardClosed() {
        EventTracker.getInstance().trackCloseWheelSettlement();
    }

    /**
     * Does nothing until the mediation SDK reports itself initialized; the fixed business id
     * "wheel_ins" goes with the given placement, and the wrapped listener starts from null.
     */
    public void showInterstitial(String placement) {
        if(SdkFacade.getInstance().initialized) {
            InterstitialManager.getInstance().showWithBusinessId("wheel_ins",
                    placement, CryptoUtils.wrapListener((TextListener) null));
        }

    }

    /**
     * Credits the amount as a balance and forwards the server response code to channel "3"
     * listeners.
     */
    public final void doubleReward(int amount) {
        // Notifies synchronously with the server's response code, unlike the async notify after a
        // spin.
        AccountApi.getInstance().postBalance(new AdSdk.CodeCallback() {
            @Override
            public void onCode(int response) {
                //一次转盘奖励统计
                PromoManager.getInstance().notifyListener("3", amount, response);
            }
        }, amount, "wheel double");
    }

}

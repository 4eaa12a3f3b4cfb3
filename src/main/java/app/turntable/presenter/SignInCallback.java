/*
 * Applies the result of a check-in report for a SignInPresenter. On success it logs the event,
 * notifies channel "2" listeners, shows the reward, advances the stored config and adds the coins
 * to the running total before refreshing the view. On failure it logs and toasts a network error.
 */
package app.turntable.presenter;

import app.promo.PromoManager;

import analytics.events.EventTracker;

import android.widget.Toast;

import com.calnorex.R;

import app.core.callback.ResultCallback;

public class SignInCallback implements ResultCallback {
    public final SignInPresenter presenter;

    public SignInCallback(SignInPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The result must be an Integer; a null would throw when unboxed for showReward.
        Integer coins = (Integer) object;
        //一次签到任务统计
        EventTracker.getInstance().trackCheckinTracking(true, null);
        PromoManager.getInstance().notifyListenerAsync("2", coins);
        presenter.view.showReward(coins);
        //当天签到数增加
        SignInPresenter.getSignInConfig(presenter).signIn();
        //翻倍奖励累加
        SignInPresenter.setCoins(presenter, SignInPresenter.getCoins(presenter) + coins);
        presenter.view.showConfig(SignInPresenter.getSignInConfig(presenter));
        presenter.view.showCoins(SignInPresenter.getCoins(presenter));
    }

    @Override
    public void onFailure(String msg) {
        //一次签到统计
        EventTracker.getInstance().trackCheckinTracking(false, msg);
        Toast.makeText(presenter.context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}

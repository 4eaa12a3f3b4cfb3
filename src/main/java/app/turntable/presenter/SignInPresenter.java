/*
 * Runs the daily check-in screen. loadSignIn fetches the SignInConfig, sends the enter event and
 * tells the view whether check-in is available. loadCoins seeds the running coin total. signIn
 * sends the check-in report, whose result SignInCallback applies back through the static
 * accessors. finishRequest sends the enter event only on its first call, whether that comes from a
 * load or from the 10-second timeout.
 */
package app.turntable.presenter;

import app.promo.ActivityApi;
import app.promo.AccountApi;
import app.turntable.view.SignInView;

import analytics.events.EventTracker;

import android.content.Context;
import android.widget.Toast;

import com.calnorex.AdSdk;
import com.calnorex.R;
import com.calnorex.bean.SignInConfig;

import java.util.concurrent.TimeUnit;

import app.core.callback.ResultCallback;
import app.core.task.Executors;

public class SignInPresenter {

    public final SignInView view;
    public final Context context;
    public SignInConfig signInConfig;
    public boolean requesting = false;
    public int coins;//已经赚取的金币数量
    public int currentDay;

    public SignInPresenter(SignInView view) {
        this.view = view;
        // The view must itself be a Context; otherwise this cast throws ClassCastException.
        this.context = (Context) view;
        //10秒后仍未上报则按超时统计
        Executors.ioPool.schedule(10L, TimeUnit.SECONDS).execute(new Runnable() {
            @Override
            public void run() {
                SignInPresenter.this.finishRequest(false, "timeOut");
            }
        });
    }

    /**
     * Static accessors used by SignInCallback; setCoins returns the value it stored.
     */
    public static int setCoins(SignInPresenter presenter, int coins) {
        presenter.coins = coins;
        return coins;
    }

    public static SignInConfig getSignInConfig(SignInPresenter presenter) {
        return presenter.signInConfig;
    }

    public static int getCoins(SignInPresenter presenter) {
        return presenter.coins;
    }

    public void finishRequest(boolean success, String msg) {
        if (requesting) {
            return;
        }
        requesting = true;
        //一次签到统计
        EventTracker.getInstance().trackEnterCheckin(success, msg);
    }

    /**
     * These labels are also the case keys in signIn, so keep them in sync.
     */
    public String getCheckInText(boolean signed) {
        if (signed) {
            return "Done";
        }
        return "Check-in";
    }

    /**
     * Only the exact "Done" label disables the action; "Check-in" or null count as enabled.
     */
    public boolean isCheckInEnabled(String label) {
        return !"Done".equals(label);
    }

    public void loadSignIn() {
        ActivityApi.getInstance().fetchSignInConfig(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                SignInConfig config = (SignInConfig) object;
                SignInPresenter.this.finishRequest(true, null);
                // The available state is only switched on here; a day already signed leaves the
                // view untouched.
                if (!config.isSignToday()) {
                    view.showCheckInAvailable();
                }

                currentDay = config.getCurrentDay();
                // SignInCallback reads this field, so a check-in must follow a successful load.
                signInConfig = config;
                view.showConfig(config);
            }

            @Override
            public void onFailure(String msg) {
                SignInPresenter.this.finishRequest(false, msg);
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadCoins() {
        AccountApi.getInstance().fetchBalances(new AdSdk.CountCallback() {
            @Override
            public void onCount(int count) {
                // Seeds the total that SignInCallback adds each reward to.
                coins = count;
                view.showCoins(count);
            }
        });
    }

    /**
     * Dispatches on the label from getCheckInText. "Check-in" logs the click and sends the report
     * with a SignInCallback. "Double coins", "Done" and any other label do nothing. A null label
     * throws NullPointerException in the string switch.
     */
    public void signIn(String label) {
        switch (label) {
            case "Double coins":

                break;
            case "Check-in":
                //一次打开签到点击统计
                EventTracker.getInstance().trackClickCheckin();
                ActivityApi.getInstance().reportTracking(new SignInCallback(this));
                break;
        }
    }

    public void onRewardShown() {
        EventTracker.getInstance().trackCheckinSettlement();
    }

    public void onRewardClosed() {
        EventTracker.getInstance().trackCloseCheckinSettlement();
    }
}

/*
 * Opens the withdrawal screen and leaves the caller's IndexCallback where that screen can find it.
 * The listener is put in a one-element list stored in SessionStore under key_withdraw_callback
 * before the activity starts.
 */
package app.promo;

import android.content.Intent;

import com.calnorex.AdSdk.IndexCallback;
import com.calnorex.ui.activity.WithdrawActivity;

import app.util.SessionStore;
import app.core.AppContext;

import java.util.ArrayList;
import java.util.List;

public class WithdrawNavigator {
    public static volatile WithdrawNavigator instance;
    public static WithdrawNavigator getInstance() {
        if (instance == null) {
            synchronized (WithdrawNavigator.class) {
                if (instance == null) {
                    instance = new WithdrawNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the
     * activity from it. The listener is stored first so that it is already in SessionStore when
     * WithdrawActivity runs.
     */
    public void openWithdraw(IndexCallback listener) {
        List<Object> data = new ArrayList<>();
        data.add(listener);
        SessionStore.getInstance().put("key_withdraw_callback", data);
        Intent intent = new Intent(AppContext.getInstance().context, WithdrawActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().context.startActivity(intent);
    }
}

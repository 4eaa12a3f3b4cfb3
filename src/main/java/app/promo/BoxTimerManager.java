/*
 * Singleton that drives the reward box. It holds a numeric state, runs a one-second CountDownTimer
 * toward the next box, persists the state under key_timer_status and reports every change to a
 * FlagsCallback on the main thread. handleResponse turns a loaded countdown into a state and may
 * start the timer. requestState posts the claim; on success it clears the pending flag, restarts
 * the countdown and notifies the open-box listener of the award. The fetching flag stays set while
 * that request is in flight.
 */
package app.promo;

import app.core.AppContext;
import app.abtest.crypto.CryptoUtils;
import app.activity.response.CoinRecordHandler;
import app.core.callback.ResultCallback;
import app.model.AwardCountdown;
import app.util.Logger;
import offerwall.http.HttpRequest;
import offerwall.http.TokenRequest;
import offerwall.params.TimerRequestBody;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calnorex.AdSdk;
import com.calnorex.R;

public class BoxTimerManager {
    public static volatile BoxTimerManager instance;

    public int state = 1; // 1-正在倒计时，2-倒计时结束，3-待领取奖励
    /**
     * Set from the start of requestState until its callback finishes; PromoManager.openBox ignores
     * calls while it is true.
     */
    public boolean fetching;
    /**
     * Set when the open-box ad completes. It is read when a response or a recorded-ad event
     * decides whether state 3 applies.
     */
    public boolean rewardPending;
    /**
     * May be null; notifyState then only persists the state.
     */
    public AdSdk.FlagsCallback stateListener;
    public CountDownTimer mTimer;
    public Context context = AppContext.getInstance().context;

    //region Access BEGIN

    public static BoxTimerManager getInstance() {
        if (instance == null) {
            synchronized (BoxTimerManager.class) {
                if (instance == null) {
                    instance = new BoxTimerManager();
                }
            }
        }
        return instance;
    }

    //endregion Access END

    public final void startCountdown(long currentProgress) {
        // The running countdown gives way to the new one, so only one timer ticks.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Ticks every 1000 ms, and each tick reports the remaining milliseconds. When the timer
        // finishes, the state becomes 2 and is reported with -1.
        mTimer = new CountDownTimer(currentProgress, 1000) {
            public void onTick(long millisUntilFinished) {
                notifyState(millisUntilFinished);
            }
            public void onFinish() {
                Logger.logInfo(null, null, null);
                state = 2;
                notifyState(-1);
            }
        };
        // The starting value is reported at once, so the listener does not wait for the first
        // tick.
        if(currentProgress > 0) {
            notifyState(currentProgress);
        }
        mTimer.start();
        // Logged in whole seconds: 5001 ms logs as 5.
        Logger.logInfo("startTimer:" + (currentProgress / 1000));
    }

    public final void handleResponse(AwardCountdown ac) {
        long countDown = ac.countDownTime;
        if(countDown <= 0) {
            // With no time left, state 3 applies if a reward is pending in memory or state 3 was
            // persisted earlier; the default is 1 when nothing is stored.
            if(rewardPending || ((Integer) CryptoUtils.get(context, "key_timer_status", 1, "shared_app_data")) == 3) {
                state = 3;
            } else {
                state = 2;
            }
        } else {
            state = 1;
            // One millisecond is added: a countDownTime of 5000 starts a 5001 ms timer.
            startCountdown(countDown + 1);
        }
        // Both branches report with -1, and -1/1000 is 0 in integer division, so the listener sees
        // 0 seconds.
        notifyState(-1);
    }

    public final void notifyState(final long countdown) {
        // The state is persisted before anyone is notified, so it is stored even when no listener
        // is set.
        CryptoUtils.put(context, "key_timer_status", state, "shared_app_data");
        if(stateListener != null) {
            // Off the main thread the call is posted to it. The posted runnable reads state when
            // it runs, which may be newer than when it was posted.
            if(Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The first flag means the countdown is over (state 2 or 3), the second
                        // means a reward is pending, and the third is seconds left: 12000 ms gives
                        // 12.
                        stateListener.onFlags(state != 1, (state == 3), countdown/1000);
                    }
                });
            } else {
                stateListener.onFlags(state != 1, (state == 3), countdown/1000);
            }
        }
    }

    public final void requestState() {
        fetching = true;
        ResultCallback<AwardCountdown> listener = new ResultCallback<AwardCountdown>() {
            @Override
            public void onSuccess(AwardCountdown result) {
                // The pending reward is consumed before the new state is chosen.
                setRewardPending(BoxTimerManager.this, false);
                // The box state cached at login no longer holds, so the next fetchBoxState asks the server.
                HomeDataManager.getInstance().activityInfo = null;
                long countDown = result.countDownTime;
                if(countDown <= 0) {
                    state = 2;
                } else {
                    state = 1;
                    // Unlike handleResponse, no extra millisecond is added here.
                    startCountdown(countDown);
                }
                refreshState(BoxTimerManager.this);

                // Key 11 is where openBox stored the caller's RangeCallback, so that callback
                // receives the fetched balance and this award.
                PromoManager.getInstance().notifyListenerAsync("11", result.awardAmount);
                setFetching(BoxTimerManager.this, false);
            }

            @Override
            public void onFailure(String errorMsg) {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                // Returning to state 3 means a later openBox call retries the request.
                state = 3;
                notifyState(-1);
                setFetching(BoxTimerManager.this, false);
            }
        };
        TokenRequest tr = new TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/tracking", HttpRequest.HttpMethod.POST);
        tr.params = new TimerRequestBody();
        tr.setCallback(new CoinRecordHandler(listener));
        tr.requestWithToken(true);
    }

    public static void refreshState(BoxTimerManager manager) {
        manager.notifyState(-1);
    }

    public static boolean setRewardPending(BoxTimerManager manager, boolean rp) {
        manager.rewardPending = rp;
        return rp;
    }

    public static boolean setFetching(BoxTimerManager manager, boolean f) {
        manager.fetching = f;
        return f;
    }

    /**
     * Delegates to CryptoUtils.loadAsync with the caller's callback; no field of this manager
     * changes.
     */
    public void loadCountdown(ResultCallback<AwardCountdown> callback) {
        CryptoUtils.loadAsync(callback);
    }
}

/*
 * Signs in as a visitor and hands later work the resulting token and user key. login queues the
 * caller's callback, allows one login at a time through the loggingIn flag, gets the gaid and then
 * posts the visitor login. On success the token and user key are stored, home data is loaded,
 * loginListener gets the pair and any rate listener that was held back is replayed. In every case
 * the queued callbacks are then drained. context and appKey must be set before login, or the
 * callback stays queued until a later login finishes.
 */
package app.promo;

import android.content.Context;

import com.calnorex.AdSdk.PairCallback;
import com.calnorex.AdSdk.RateCallback;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.Callback;
import app.core.callback.ValueCallback;
import app.util.Logger;
import app.model.AuthInfo;
import app.model.PaymentItem;
import app.activity.response.UserInfoHandler;
import offerwall.http.HttpRequest;
import offerwall.params.AppParams;

import java.util.List;

public class LoginManager {

    public Context context;

    public String appKey;

    public boolean loggingIn;

    /**
     * User key from the last successful login, passed to loginListener together with accessToken.
     */
    public String ukStr;

    public String accessToken;

    public PairCallback loginListener;

    public RateCallback rateListener;

    /**
     * With the ConfigHolder flag set, the callback completes at once. Otherwise it is queued, and
     * stepBack makes it the next one poll returns, so the drain at the end of a login sees it.
     */
    public void login(Callback callback) {
        if (ConfigHolder.getInstance().enabled) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        if (callback != null) {
            CallbackQueue.getInstance().enqueue(callback);
            CallbackQueue.getInstance().stepBack();
        }
        synchronized (this) {
            // If a login is already running, the queued callback is completed by that login's
            // drain. If context is null, it stays queued until some later login completes.
            if (loggingIn || context == null) {
                return;
            }
            loggingIn = true;
        }
        CryptoUtils.fetchGaid(context, new ValueCallback<String>() {
            @Override
            public void onResult(String gaid) {
                requestVisitorLogin(gaid);
            }
        });
    }
    /**
     * Posts the visitor login with the gaid, the android id and appKey. On any response it
     * completes every queued callback.
     */
    public final void requestVisitorLogin(String gaid) {
        // Runs for both a valid and a null AuthInfo. Only the stored fields and the follow-up
        // loads depend on success, while the flag reset and the drain always happen.
        final ValueCallback<AuthInfo> loginCallback = new ValueCallback<AuthInfo>() {
            @Override
            public void onResult(AuthInfo authInfo) {
                if (authInfo != null) {
                    Logger.logInfo(authInfo.getUserKey());
                    accessToken = authInfo.getToken();
                    ukStr = authInfo.getUserKey();
                    HomeDataManager.getInstance().loadHomeData();
                    if (loginListener != null) {
                        loginListener.onPair(ukStr, accessToken);
                    }
                    // Replays a rate listener that setRateListener stored while context was
                    // null.
                    if (rateListener != null) {
                        setRateListener(rateListener);
                    }
                }
                // Cleared under the lock login checks it with, before the queue is drained, so a
                // callback queued meanwhile is either drained here or starts the next login.
                synchronized (LoginManager.this) {
                    loggingIn = false;
                }
                Callback item = null;
                while ((item = CallbackQueue.getInstance().poll()) != null) {
                    item.onComplete();
                }
            }
        };
        HttpRequest request = new HttpRequest(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/login/visitor_lf", HttpRequest.HttpMethod.POST);
        // AppParams carries the gaid, the android id read from context, and appKey.
        request.params = new AppParams(gaid, CryptoUtils.getAid(context), appKey);
        request.setCallback(new UserInfoHandler(loginCallback));
        request.execute();
    }

    /**
     * Without context the listener is only stored, and a later successful login replays it. With
     * context, the rate comes from the first payment type as 1000.0 / coinAmount; for example a
     * coinAmount of 5000 gives 0.2. An empty or null list produces no call.
     */
    public void setRateListener(final RateCallback listener) {
        if (this.context != null) {
            HomeDataManager.getInstance().fetchWithdrawTypes(new ValueCallback<List<PaymentItem>>() {
                @Override
                public void onResult(List<PaymentItem> paymentItems) {
                    if (listener != null) {
                        if (paymentItems != null && paymentItems.size() > 0) {
                            PaymentItem item = paymentItems.get(0);
                            listener.onRate(item.symbol, item.assetType,
                                    (float)(1000.0/item.getCoinAmount()));
                        }
                    }
                }
            });
        } else {
            rateListener = listener;
        }
    }

    public static volatile LoginManager instance;

    public String channel;
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }
}

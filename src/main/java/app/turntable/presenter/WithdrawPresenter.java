/*
 * Submits withdrawal requests from a form view and pushes the resulting balance to registered
 * listeners. commitWithdraw checks both account fields, syncs balances and compares the item
 * amount with the caller's balance. It then calls requestWithdraw with this presenter's public
 * fields and reports the outcome through toasts and tracking. notifyWithdrawCallbacks reads the
 * current count and hands it, on the main thread, to each IndexCallback stored under
 * key_withdraw_callback. PrizeListPresenter.registerWithdrawCallback builds that list.
 */
package app.turntable.presenter;

import app.model.WithdrawItem;
import app.promo.AccountApi;
import app.turntable.view.BaseView;
import app.util.Logger;
import app.util.SessionStore;

import analytics.events.EventTracker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calnorex.AdSdk;
import com.calnorex.R;

import java.util.List;

import app.core.callback.Callback;
import app.core.callback.ActionCallback;

public class WithdrawPresenter {

    public final BaseView view;

    public WithdrawPresenter(BaseView view) {
        this.view = view;
    }

    /**
     * Request parameters read by commitWithdraw; nothing in this class sets them, so they must be
     * filled in before a submit.
     */
    public String paymentName;
    public int validateWa;
    public String withdrawType;

    /**
     * String resource id toasted when either account field is empty.
     */
    public int emptyTipsRes;

    public String editHint;
    public String confirmHint;
    public String explainText;

    public void notifyWithdrawCallbacks() {
        AccountApi.getInstance().fetchBalances(new AdSdk.CountCallback() {
            @Override
            public void onCount(final int count) {
                try {
                    Object obj = SessionStore.getInstance().get("key_withdraw_callback");
                    if (obj instanceof List) {
                        final List list = (List) obj;
                        // The list is read once in the balance callback and walked later on the
                        // main thread, skipping any entry that is not an IndexCallback. A missing
                        // or non-list value posts nothing.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                for (Object callback : list) {
                                    if (callback instanceof AdSdk.IndexCallback) {
                                        ((AdSdk.IndexCallback) callback).onIndex(count);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    public void commitWithdraw(final WithdrawItem.WithdrawItemTag item, final double balance, String confirmAccount, String account) {
        // Validation runs before any network call: the empty check comes first, then the mismatch
        // check. Each failure toasts, hides loading and stops.
        if (TextUtils.isEmpty(confirmAccount) || TextUtils.isEmpty(account)) {
            view.showToast(emptyTipsRes);
            view.hideLoading();
            return;
        }
        if (!confirmAccount.equals(account)) {
            view.showToast(R.string.commit_confirm_tips);
            view.hideLoading();
            return;
        }

        AccountApi.getInstance().syncBalances(new Callback() {
            @Override
            public void onComplete() {
                // balance is the value passed in, not re-read after the sync. For example an
                // amount of 500 against a balance of 499.0 toasts coins_not_enough and sends no
                // request.
                if (item.amount > balance) {
                    view.showToast(R.string.coins_not_enough);
                    view.hideLoading();
                } else {
                    AccountApi.getInstance().requestWithdraw(new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            EventTracker.getInstance().trackSubmitWithdraw(item.amount + item.assetType, item.paymentType, true, null);
                            // Loading is left for onWithdrawSuccess here, while the failure branch
                            // hides it directly.
                            view.showToast(R.string.commit_success_tips);
                            // onWithdrawSuccess is the view's success step: the form reloads the
                            // balances and closes.
                            view.onWithdrawSuccess();
                        }

                        @Override
                        public void onFailure(String msg) {
                            EventTracker.getInstance().trackSubmitWithdraw(item.amount + item.assetType, item.paymentType, false, msg);
                            view.showToast(R.string.commit_failure_tips);
                            view.hideLoading();
                        }
                    }, withdrawType, String.valueOf(item.amount), account, paymentName, validateWa);
                }
            }
        });
    }

    public void trackWithdraw(String paymentType, String amount) {
        // Passes amount before payment type, the reverse of this method's parameter order.
        EventTracker.getInstance().trackInfoWithdraw(amount, paymentType);
    }
}

/*
 * Drives the withdraw prize screen: it loads the coin balance and the cached withdraw types into a
 * WithdrawView, and it groups payment items into titled WithdrawItem sections by pay channel. The
 * enter-withdraw event goes out through finishRequest, and the requesting flag makes every call
 * after the first return without tracking. The 10-second timeout scheduled in the constructor also
 * goes through this guard. registerWithdrawCallback adds this presenter's listener to a list kept
 * in SessionStore. WithdrawPresenter.notifyWithdrawCallbacks later walks that list to pass a new
 * balance to the view.
 */
package app.turntable.presenter;

import app.model.PaymentItem;
import app.model.WithdrawItem;
import app.promo.AccountApi;
import app.promo.HomeDataManager;
import app.turntable.view.WithdrawView;
import app.util.Logger;
import app.util.SessionStore;

import analytics.events.EventTracker;

import com.calnorex.AdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.callback.Callback;
import app.core.callback.PairCallback;
import app.core.task.Executors;

public class PrizeListPresenter {

    public final WithdrawView view;
    /**
     * Set by the first finishRequest call; once true, later calls, including the timeout, return
     * without tracking.
     */
    public boolean requesting = false;

    public PrizeListPresenter(WithdrawView view) {
        this.view = view;
        //10秒后仍未上报则按超时统计
        Executors.ioPool.schedule(10L, TimeUnit.SECONDS).execute(new Runnable() {
            @Override
            public void run() {
                PrizeListPresenter.this.finishRequest(false, "timeOut");
            }
        });
    }

    public void loadCoins() {
        AccountApi.getInstance().syncBalances(new Callback() {
            @Override
            public void onComplete() {
                AccountApi.getInstance().fetchBalances(new AdSdk.CountCallback() {
                    @Override
                    public void onCount(int count) {
                        view.showCount(count);
                    }
                });
            }
        });
    }

    /**
     * Passes onFirstLoad through to the cached withdraw-types fetch. A non-empty list goes to the
     * view; a null or empty list reports a failed enter with the callback's message, which may be
     * null. A successful load does not call finishRequest.
     */
    public void loadPrizes(boolean onFirstLoad) {
        HomeDataManager.getInstance().fetchWithdrawTypesCached(onFirstLoad,
                new PairCallback() {
                    @Override
                    public void onResult(Object list, Object message) {
                        // The callback hands back untyped objects; a non-List or non-String value
                        // throws ClassCastException here.
                        List<PaymentItem> prizes = (List) list;
                        String error = (String) message;
                        if (prizes != null && prizes.size() > 0) {
                            view.showPrizes(prizes);
                        } else {
                            finishRequest(false, error);
                        }
                    }
                });
    }

    public void finishRequest(boolean success, String msg) {
        if (requesting) {
            return;
        }
        requesting = true;
        EventTracker.getInstance().trackEnterWithdraw(success, msg);
    }

    /**
     * Sorts and splits prizes by payChannel: 0 gift cards, 1 mobile recharges, 2 money transfers;
     * items with any other channel are dropped. Each non-empty bucket becomes one WithdrawItem,
     * always in 0, 1, 2 order. For example channels [2, 0, 2] give two groups: gift cards first,
     * then a group with the two transfers. Null or empty input returns an empty list.
     */
    public List groupPrizes(List prizes) {
        List grouped = new ArrayList();
        if (prizes == null || prizes.size() == 0) {
            return grouped;
        }

        // Sorts the caller's list in place by PaymentItem's natural order, which needs PaymentItem
        // to be Comparable; that order carries into each group's tags.
        Collections.sort(prizes);
        List<PaymentItem> giftCards = new ArrayList<>();
        List<PaymentItem> mobileRecharges = new ArrayList<>();
        List<PaymentItem> moneyTransfers = new ArrayList<>();
        for (PaymentItem item : (List<PaymentItem>) prizes) {
            switch (item.payChannel) {
                case 0:
                    giftCards.add(item);
                    break;
                case 1:
                    mobileRecharges.add(item);
                    break;
                case 2:
                    moneyTransfers.add(item);
                    break;
            }
        }

        if (giftCards.size() != 0) {
            grouped.add(buildPrizeGroup(giftCards));
        }
        if (mobileRecharges.size() != 0) {
            grouped.add(buildPrizeGroup(mobileRecharges));
        }
        if (moneyTransfers.size() != 0) {
            grouped.add(buildPrizeGroup(moneyTransfers));
        }

        return grouped;
    }

    /**
     * The title comes from the first prize's typeRes, so the list must be non-empty; groupPrizes
     * only passes non-empty buckets. Each prize becomes one tag that copies the display fields.
     * actionRes is formatted with displayName and describeRes with rate, both through the view's
     * string lookup.
     */
    public final WithdrawItem buildPrizeGroup(List<PaymentItem> prizes) {
        WithdrawItem item = new WithdrawItem();
        List<WithdrawItem.WithdrawItemTag> list = new ArrayList<>();
        item.title = view.getString(prizes.get(0).typeRes);
        for (PaymentItem prize : prizes) {
            WithdrawItem.WithdrawItemTag tag = new WithdrawItem.WithdrawItemTag();
            tag.payIcon = prize.payIcon;
            tag.amount = prize.amount;
            tag.assetType = prize.assetType;
            tag.symbol = prize.symbol;
            tag.actionText = view.getString(prize.actionRes, prize.displayName);
            tag.describeText = view.getString(prize.describeRes, prize.rate);
            tag.cardIcon = prize.cardIcon;
            tag.typeText = view.getString(prize.typeRes);
            tag.paymentType = prize.paymentType;
            tag.payChannel = prize.payChannel;
            tag.commitIcon = prize.commitIcon;
            tag.commitCardIcon = prize.commitCardIcon;
            list.add(tag);
        }
        item.tags = list;
        return item;
    }

    /**
     * Forwards a new balance to the view's onWithdrawn; stored in SessionStore so
     * WithdrawPresenter can reach it after a withdrawal.
     */
    public AdSdk.IndexCallback withdrawListener = new AdSdk.IndexCallback() {
        @Override
        public void onIndex(int count) {
            view.onWithdrawn(count);
        }
    };

    /**
     * Rebuilds the stored callback list. It keeps only the IndexCallback entries found under
     * key_withdraw_callback, and a missing or non-list value counts as empty. It then appends this
     * presenter's listener and stores the new list. Any exception is logged.
     */
    public void registerWithdrawCallback() {
        try {
            Object obj = SessionStore.getInstance().get("key_withdraw_callback");
            List list = new ArrayList();
            if (obj instanceof List) {
                for (Object x : (List) obj) {
                    if (x instanceof AdSdk.IndexCallback)
                        list.add((AdSdk.IndexCallback) x);
                }
            }
            list.add(withdrawListener);
            SessionStore.getInstance().put("key_withdraw_callback", list);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

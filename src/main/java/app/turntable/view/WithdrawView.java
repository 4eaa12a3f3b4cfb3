/*
 * Contract PrizeListPresenter uses for string formatting, prize lists, the coin count and
 * post-withdraw balance.
 */
package app.turntable.view;

import app.model.PaymentItem;

import java.util.List;

public interface WithdrawView {
    String getString(int res);
    String getString(int res, Object... obj);
    void showPrizes(List<PaymentItem> prizes);
    void showCount(int count);
    void onWithdrawn(int count);
}

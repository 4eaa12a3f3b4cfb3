/*
 * Runs on the main thread after a scratch result arrives. It fetches the balance, then passes the
 * card, its detail bean, the balance and the bean's award amount to the ScratchCallback held by
 * ScratchResultHandler.
 */
package app.promo;

import com.calnorex.AdSdk;
import com.calnorex.bean.ScratchDetailBean;

public class ScratchAwardTask implements Runnable {
    public final ScratchResultHandler parent;
    public final ScratchDetailBean.ScratchCard card;
    public final ScratchDetailBean bean;

    public ScratchAwardTask(ScratchResultHandler parent, ScratchDetailBean.ScratchCard card, ScratchDetailBean bean) {
        this.parent = parent;
        this.card = card;
        this.bean = bean;
    }

    @Override
    public void run() {
        AccountApi.getInstance().fetchBalances(new AdSdk.CountCallback() {
            @Override
            public void onCount(int i) {
                parent.listener.onCardLoaded(card, bean, i, bean.getAwardAmount());
            }
        });
    }
}

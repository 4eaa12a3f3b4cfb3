package app.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of payout options on the withdraw list (gift card, mobile recharge or money
 * transfer), built by PrizeListPresenter from PaymentItems of one payChannel.
 */
public class WithdrawItem {
    /**
     * Heading of this group of payout options.
     */
    public String title;
    /**
     * One tag per payout option of the group, all with the group's payChannel.
     */
    public List<WithdrawItemTag> tags;

    /**
     * One payout option. It is the tag of its card on the list and travels to CommitActivity as
     * an Intent extra, hence Serializable. The drawable ids and texts are PaymentItem's.
     */
    public static class WithdrawItemTag implements Serializable {
        public int amount;
        public String assetType;
        public String symbol;
        public String paymentType;
        /** 0 gift card, 1 mobile recharge, 2 money transfer. */
        public int payChannel;
        /**
         * Drawable resource ids taken from the PaymentItem, for the list card and the commit
         * screen.
         */
        public int payIcon;
        public int cardIcon;
        public int commitIcon;
        public int commitCardIcon;
        public String typeText;
        public String actionText;
        public String describeText;
    }
}

/*
 * Builds a payout option from a JSON entry. It reads the amount and coin values, derives a rate,
 * and maps the payment type string to a display name, a channel and drawable resources. The
 * channel then selects the type and action string resources. compareTo orders items by amount, so
 * a sorted list runs from the smallest amount up.
 */
package app.model;

import com.calnorex.R;

import org.json.JSONObject;

public class PaymentItem implements Comparable {
    public int amount;
    public int rate;
    public int typeRes;
    public int describeRes;
    public int actionRes;
    public int payChannel;
    public int payIcon;
    public int cardIcon;
    public int commitIcon;
    public int commitCardIcon;
    /**
     * Set only when paymentType matches none of the cases in the constructor's switch.
     */
    public boolean invalid;
    public double coinAmount;
    public String assetType;
    public String symbol;
    public String paymentType;
    public String displayName;

    @Override
    public int compareTo(Object o) {
        PaymentItem that = (PaymentItem) o;

        // Ascending by amount; the subtraction stays exact while amounts are far from the int
        // limits.
        return this.amount - that.amount;
    }

    public PaymentItem(JSONObject src) {
        amount = src.optInt("amount");
        symbol = src.optString("symbol");
        assetType = src.optString("assetType");
        coinAmount = src.optDouble("coinAmount");
        // amount is divided as a double, then scaled by 1000 and truncated: amount 100 with
        // coinAmount 50000 gives 0.002 * 1000 = 2. A missing coinAmount reads as NaN, and the cast
        // then makes the rate 0.
        rate = (int) (amount / coinAmount * 1000);
        paymentType = src.optString("paymentType");
        // Starts as the raw type, so a case that does not rename it, such as "Paypal", keeps that
        // text; matching is exact and case sensitive.
        displayName = paymentType;
        switch (displayName) {
            case "paytm":
                displayName = "Paytm";
                payChannel = 2;
                payIcon = R.drawable.ic_pay_paytm;
                cardIcon = R.drawable.ic_card_green;
                commitIcon = R.drawable.ic_commit_pay_paytm;
                commitCardIcon = R.drawable.ic_commit_card_green;
                break;
            case "ovo":
                displayName = "OVO";
                payChannel = 2;
                payIcon = R.drawable.ic_pay_ovo;
                cardIcon = R.drawable.ic_card_blue;
                commitIcon = R.drawable.ic_commit_pay_ovo;
                commitCardIcon = R.drawable.ic_commit_card_blue;
                break;
            case "phonebill-Tairtel":
                displayName = "Airtel";
                payChannel = 1;
                payIcon = R.drawable.ic_tel_airtel;
                cardIcon = R.drawable.ic_card_brown;
                commitIcon = R.drawable.ic_commit_tel_airtel;
                commitCardIcon = R.drawable.ic_commit_card_brown;
                break;
            case "phonebill-Telkomsel":
                displayName = "Telkomsel";
                payChannel = 1;
                payIcon = R.drawable.ic_tel_telkomsel;
                cardIcon = R.drawable.ic_card_black;
                commitIcon = R.drawable.ic_commit_tel_telkomsel;
                commitCardIcon = R.drawable.ic_commit_card_black;
                break;
            case "Paypal":
                payChannel = 2;
                payIcon = R.drawable.ic_pay_paypal;
                cardIcon = R.drawable.ic_card_mazarine;
                commitIcon = R.drawable.ic_commit_paypal;
                commitCardIcon = R.drawable.ic_commit_card_mazarine;
                break;
            case "giftcard-amazon":
                displayName = "Amazon";
                payChannel = 0;
                payIcon = R.drawable.ic_pay_amazon;
                cardIcon = R.drawable.ic_card_puce;
                commitIcon = R.drawable.ic_commit_amazon;
                commitCardIcon = R.drawable.ic_commit_card_puce;
                break;
            // An unmatched type leaves payChannel at its default 0, so the channel-0 strings below
            // are still assigned.
            default:
                invalid = true;
        }

        // Channel 2 gets the transfer strings, 1 the recharge strings and 0 the gift-card strings;
        // describeRes is the same for all.
        describeRes = R.string.coins_describe;
        if (payChannel == 2) {
            typeRes = R.string.money_transfer;
            actionRes = R.string.action_describe_pay;
        } else if (payChannel == 1) {
            typeRes = R.string.mobile_recharge;
            actionRes = R.string.action_describe_credit;
        } else if (payChannel == 0) {
            typeRes = R.string.electronic_gift_card;
            actionRes = R.string.action_describe_gift;
        }
    }

    public double getCoinAmount() {
        return coinAmount;
    }
}

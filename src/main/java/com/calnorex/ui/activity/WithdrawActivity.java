/*
 * Lists withdraw options and shows the coin balance converted to money. The first payment's asset
 * type and rate, the coin count and the payment list arrive separately from the presenter.
 * updateAmount and refreshList do nothing until all the values they need are set, so the order of
 * arrival does not matter. Tapping an option opens CommitActivity with that item and the displayed
 * money text. After a withdrawal, onWithdrawn stores the new coin count and reloads prizes.
 */
package com.calnorex.ui.activity;

import app.model.PaymentItem;
import app.model.WithdrawItem;
import app.ui.reward.WithdrawItemView;
import app.turntable.presenter.PrizeListPresenter;
import app.turntable.view.WithdrawView;
import app.util.DisplayUtil;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnorex.R;

import java.util.List;

public class WithdrawActivity extends Activity implements WithdrawView {

    public PrizeListPresenter presenter;
    public TextView moneyAmount;
    public TextView moneyUnit;
    public TextView noTipsText;
    public LinearLayout container;
    public TextView goldAmount;

    public String selectedAccount;
    public double amount;
    /**
     * -1 marks the balance as not yet loaded.
     */
    public int coins = -1;
    public List<PaymentItem> accounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_withdraw);
        presenter = new PrizeListPresenter(this);

        moneyAmount = findViewById(R.id.tv_money_amount);
        moneyUnit = findViewById(R.id.tv_money_unit);
        goldAmount = findViewById(R.id.tv_gold_amount);
        noTipsText = findViewById(R.id.tv_no_tips);
        container = findViewById(R.id.ll_withdraw_container);

        presenter.registerWithdrawCallback();
        presenter.loadPrizes(false);
        presenter.loadCoins();
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void showPrizes(List<PaymentItem> payments) {
        if (payments.size() > 0) {
            // Only the first payment supplies the unit and the coin rate; an empty list leaves all
            // state unchanged.
            selectedAccount = payments.get(0).assetType;
            amount = payments.get(0).coinAmount;
            accounts = payments;
            updateAmount();
            refreshList();
        }
    }

    @Override
    public void onWithdrawn(int coins) {
        this.coins = coins;
        updateAmount();
        presenter.loadPrizes(true);
    }

    @Override
    public void showCount(int coins) {
        this.coins = coins;
        updateAmount();
        refreshList();
    }

    public final void updateAmount() {
        if (coins >= 0 && !TextUtils.isEmpty(selectedAccount) && amount > 0) {
            // The money is coins per thousand times the rate, e.g. 2500 coins at 0.5 give 1.25
            // before formatting.
            moneyAmount.setText(DisplayUtil.formatNumber(
                    String.valueOf(coins / 1000f * amount)));
            moneyUnit.setText(selectedAccount);
            goldAmount.setText(String.format("%s coins", coins));
        }
    }

    public final void refreshList() {
        // !(amount > 0) also rejects NaN, which a plain amount <= 0 test would let through.
        if (coins < 0 || TextUtils.isEmpty(selectedAccount) || !(amount > 0) || accounts == null) {
            return;
        }
        presenter.finishRequest(true, null);

        // Cleared first so repeated calls rebuild the list rather than append duplicates.
        container.removeAllViews();

        List<WithdrawItem> items = presenter.groupPrizes(accounts);
        // The empty tip shows only when grouping yields no items.
        noTipsText.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        for (WithdrawItem item : items) {
            WithdrawItemView itemView = new WithdrawItemView(this, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WithdrawItem.WithdrawItemTag item = (WithdrawItem.WithdrawItemTag) v.getTag();
                    // The displayed money text is passed on and parsed as a double by start; text
                    // that does not parse is logged there and nothing opens.
                    CommitActivity.start(WithdrawActivity.this, item,
                            moneyAmount.getText().toString().trim());
                }
            });
            container.addView(itemView);
        }
    }
}

/*
 * Shows a form where the user enters an account twice for one withdraw item, which arrives with a
 * total in the launching intent. onCreate reads the item and fills the presenter's hint,
 * confirm-hint and explanation fields according to the item's payChannel, then copies them into
 * the views. onCommit disables the pressed button and hands the item, total and both inputs to the
 * presenter. The presenter answers through showToast, hideLoading and onWithdrawSuccess.
 * hideLoading uses the button stored by onCommit, so it expects onCommit to have run first.
 */
package com.calnorex.ui.activity;

import app.model.WithdrawItem;
import app.turntable.presenter.WithdrawPresenter;
import app.turntable.view.BaseView;
import app.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnorex.R;

public class CommitActivity extends Activity implements BaseView {

    /**
     * Read from the "key" extra in onCreate and passed back to the presenter unchanged in
     * onCommit.
     */
    public WithdrawItem.WithdrawItemTag item;
    /**
     * Parsed from the "total" extra, falling back to 0 when the extra is absent.
     */
    public double totalAmount;

    public EditText accountInput;
    public EditText confirmInput;

    public WithdrawPresenter presenter;
    public View commitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WithdrawPresenter(this);
        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commit);

        TextView titleText = findViewById(R.id.tv_title);
        View cardBg = findViewById(R.id.rl_card_container);
        TextView actionText = findViewById(R.id.tv_action_describe);
        TextView coinsText = findViewById(R.id.tv_coins_describe);
        View iconView = findViewById(R.id.view_icon);
        accountInput = findViewById(R.id.et_input_account);
        confirmInput = findViewById(R.id.et_input_confirm);
        TextView explainText = findViewById(R.id.tv_explain);

        Intent intent = getIntent();
        if (intent != null) {
            item = (WithdrawItem.WithdrawItemTag) intent.getSerializableExtra("key");
            // Values 0, 1 and 2 choose the gift, mobile and pay texts; any other value leaves the
            // presenter's hint and explanation fields as they were.
            int type = item.payChannel;
            String paymentType = item.paymentType;
            presenter.withdrawType = paymentType;
            // No validateWa flag and no payment name are sent for a form started here.
            presenter.validateWa = 0;
            presenter.paymentName = null;
            // Hints, explanation and input type depend on the kind of the selected item
            if (type == 0) {
                presenter.emptyTipsRes = R.string.commit_gift_empty_tips;
                presenter.editHint = presenter.view.getString(R.string.gift_edit_hint);
                presenter.confirmHint = presenter.view.getString(R.string.gift_edit_confirm_hint);
                presenter.explainText = presenter.view.getString(R.string.commit_gift_explain,
                        presenter.view.getString(R.string.mail_box));
                // setInputType sets the input type of both fields, so gift accounts
                // get an email keyboard.
                presenter.view.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (type == 1) {
                presenter.emptyTipsRes = R.string.commit_mobile_empty_tips;
                presenter.editHint = presenter.view.getString(R.string.mobile_edit_hint);
                presenter.confirmHint = presenter.view.getString(R.string.mobile_edit_confirm_hint);
                presenter.explainText = presenter.view.getString(R.string.commit_mobile_explain,
                        presenter.view.getString(R.string.mail_box));
                presenter.view.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (type == 2) {
                presenter.emptyTipsRes = R.string.commit_pay_empty_tips;
                // Only the pay branch formats the payment type into its hints, so the user sees
                // which channel they are filling in.
                presenter.editHint = presenter.view.getString(R.string.pay_edit_hint, paymentType);
                presenter.confirmHint = presenter.view.getString(R.string.pay_edit_confirm_hint, paymentType);
                presenter.explainText = presenter.view.getString(R.string.commit_pay_explain, paymentType,
                        presenter.view.getString(R.string.mail_box));
            }
            // The tracked value joins amount and currency symbol, for example 5 and "₹" give "5₹".
            presenter.trackWithdraw(item.paymentType, item.amount + item.symbol);
            totalAmount = intent.getDoubleExtra("total", 0);

            titleText.setText(item.typeText);
            cardBg.setBackground(getResources().getDrawable(item.commitCardIcon));
            iconView.setBackground(getResources().getDrawable(item.commitIcon));

            // Amount, symbol and asset type are joined by single spaces, e.g. 5, "₹" and "X" give
            // "5 ₹ X".
            String actionDescribe =
                    String.format("%s %s %s", item.amount, item.symbol, item.assetType);
            actionText.setText(actionDescribe);
            coinsText.setText(item.describeText);

            accountInput.setHint(presenter.editHint);
            confirmInput.setHint(presenter.confirmHint);
            explainText.setText(presenter.explainText);
        }
    }

    /**
     * total is the money text shown by the caller; "12.5" becomes 12.5. Text that does not parse
     * as a double throws inside the try, so the error is logged and no activity starts.
     */
    public static void start(Context context, WithdrawItem.WithdrawItemTag withdrawItem, String total) {
        try {
            Intent intent = new Intent(context, CommitActivity.class);
            intent.putExtra("key", withdrawItem);
            double totalAmount = Double.parseDouble(total);
            intent.putExtra("total", totalAmount);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void onBack(View view) {
        finish();
    }

    public void onCommit(View view) {
        // Stored so hideLoading can re-enable the same button later.
        commitButton = view;
        // Disabled so repeated taps cannot send a second request before the presenter calls
        // hideLoading.
        commitButton.setEnabled(false);
        // Both inputs are trimmed first, so leading and trailing spaces never reach the presenter.
        presenter.commitWithdraw(item, totalAmount,
                accountInput.getText().toString().trim(),
                confirmInput.getText().toString().trim());
    }

    /**
     * The success path: notifies the withdraw callbacks and closes the form.
     */
    @Override
    public void onWithdrawSuccess() {
        presenter.notifyWithdrawCallbacks();
        finish();
    }

    @Override
    public void showToast(final int tips) {
        // Wrapped in runOnUiThread so the presenter may call from any thread, since toasts and
        // widgets belong to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommitActivity.this, getString(tips), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // commitButton is assigned only in onCommit, so this relies on a commit having
                // started.
                commitButton.setEnabled(true);
            }
        });
    }

    @Override
    public void setInputType(int inputType) {
        accountInput.setInputType(inputType);
        confirmInput.setInputType(inputType);
    }
}

/*
 * Daily check-in screen that asks a presenter for the coin balance and the sign-in configuration.
 * The presenter answers through showCoins, showConfig, showReward and showCheckInAvailable.
 * showConfig fills the day text and reward grid and sets the button's label and enabled state.
 * Tapping the button passes the label to the presenter. A won reward opens a dialog whose
 * dismissal is reported back.
 */
package com.calnorex.ui.activity;

import app.ads.mediation.SdkFacade;
import app.turntable.presenter.SignInPresenter;
import app.turntable.reward.RewardTipsDialog;
import app.turntable.view.SignInView;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnorex.R;
import com.calnorex.bean.SignInConfig;
import com.calnorex.ui.widget.SignInGridLayout;

public class SignInActivity extends Activity implements SignInView {

    public TextView dayText;
    public SignInGridLayout rewardGrid;

    public TextView coinsText;
    public TextView checkInButton;

    public RewardTipsDialog resultDialog;
    public SignInPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign_in);
        presenter = new SignInPresenter(this);
        presenter.loadCoins();
        presenter.loadSignIn();

        dayText = findViewById(R.id.tv_current_day);
        rewardGrid = findViewById(R.id.view_reward_days);
        coinsText = findViewById(R.id.tv_coins);
        checkInButton = findViewById(R.id.btn_check_in);
        // A check-in marks a day of the config, so the button waits for showConfig to enable it.
        checkInButton.setEnabled(false);
    }

    public void onBack(View view) {
        finish();
    }


    /**
     * The presenter receives the button's current label rather than a flag, so what a tap does
     * follows the text set in showConfig.
     */
    public void onSigIn(View view) {
        presenter.signIn(checkInButton.getText().toString());
    }

    @Override
    public void showCheckInAvailable() {
        SdkFacade.getInstance().loadNativeAd(null, this);
    }

    @Override
    public void showReward(int coins) {
        // Title, coin text and the "checkin_native" placement name are passed to the dialog.
        resultDialog = new RewardTipsDialog(this,
                "You win",
                String.format("%s coins", coins),
                "checkin_native");
        resultDialog.show();
        // Reported as shown while the reward dialog is open; closing the dialog in any way reports
        // it closed to the presenter.
        presenter.onRewardShown();

        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.onRewardClosed();
            }
        });
    }

    @Override
    public void showConfig(SignInConfig config) {
        dayText.setText(getString(R.string.sign_in_days, String.valueOf(config.getCurrentDay())));
        //apply margin
        View measuredView = findViewById(R.id.ll_view_reward_days);
        measuredView.setMinimumHeight(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) measuredView.getLayoutParams();
        // The grid gets the container width less both horizontal margins, e.g. 1000 px wide with
        // 24 px margins gives 952 px.
        rewardGrid.setConfigs(config.getConfigs(),
                measuredView.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin);

        // The label depends on whether today is already signed.
        checkInButton.setText(presenter.getCheckInText(config.isSignToday()));
        // The enabled state is derived by the presenter from the label just set.
        checkInButton.setEnabled(presenter.isCheckInEnabled(checkInButton.getText().toString()));

    }

    @Override
    public void showCoins(int coins) {
        coinsText.setText(String.valueOf(coins));
    }

}

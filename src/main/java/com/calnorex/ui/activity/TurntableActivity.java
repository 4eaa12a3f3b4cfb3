/*
 * Spin-the-wheel screen: sizes the wheel as a square, then asks the presenter for the wheel
 * configuration and coin balance. A tap on spin is ignored while the wheel turns or before coins
 * are shown. A selected button goes through presenter.spin, an unselected one spins at once.
 * startSpin starts the wheel and, only if it started, asks the presenter for the result.
 * onSpinResult or onWheelReady then stops it on a column. The button's selected state is saved in
 * onPause and read back by isNoFreeSpin.
 */
package com.calnorex.ui.activity;

import app.abtest.crypto.CryptoUtils;
import app.ads.mediation.SdkFacade;
import analytics.events.EventTracker;
import app.turntable.dismiss.TurntableActivityHolder;
import app.turntable.presenter.TurntablePresenter;
import app.turntable.reward.DialogAdListener;
import app.turntable.reward.RewardTipsDialog;
import app.turntable.view.TurntableView;
import app.util.DisplayUtil;
import app.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnorex.R;
import com.calnorex.bean.TurntableConfig;
import com.calnorex.ui.widget.turntable.TurntableFrameLayout;

import java.util.List;

public class TurntableActivity extends Activity implements TurntableView {

    public TextView coinsText;
    public TurntableFrameLayout wheel;
    public TextView spinButton;

    public TurntablePresenter presenter;
    public String businessId;
    public RewardTipsDialog rewardDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_turntable);
        presenter = new TurntablePresenter(this);

        wheel = findViewById(R.id.fl_turn);
        coinsText = findViewById(R.id.tv_coins);
        spinButton = findViewById(R.id.btn_spin);
        // The button starts selected, with the ad icon and narrower padding.
        spinButton.setSelected(true);
        updateSpinButton(true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wheel.getLayoutParams();
        // The square side is screen width minus 26 dp, e.g. 1080 px at density 3 gives 1080 - 78 =
        // 1002 px.
        int size = DisplayUtil.getScreenWidth(this) - DisplayUtil.dpToPx(this, 26);
        params.width = size;
        params.height = size;
        wheel.setLayoutParams(params);
        wheel.setOnTurntableStatusListener(new TurntableActivityHolder(this));

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, so businessId may stay null.
            businessId = intent.getStringExtra("key_activity_business_id");
        }
        presenter.loadConfig();
        presenter.loadCoins();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists whether the spin button is selected under the key that isNoFreeSpin reads.
        CryptoUtils.put(this, "key_is_turntable_no_free",
                spinButton.isSelected(), "shared_app_data");
    }

    public void onBack(View view) {
        finish();
    }

    public void onTurntable(View view) {
        // coinsText stays empty until showCoins runs, so taps before the balance loads do nothing.
        if (!wheel.isSpinning() && !TextUtils.isEmpty(coinsText.getText())) {
            if (view.isSelected()) {
                // The tracker gets false for the selected path through the presenter and true for
                // the direct spin.
                EventTracker.getInstance().trackSpinWheel(false);
                presenter.spin();
            } else {
                EventTracker.getInstance().trackSpinWheel(true);
                startSpin();
            }
        }
    }

    @Override
    public void startSpin() {
        Logger.logInfo(null, null, null);
        // The result is requested only when the wheel reports that it actually started.
        if (wheel.startSpin()) {
            presenter.requestSpinResult();
        }
    }

    @Override
    public void onWheelReady() {
        if (wheel.isSpinning()) {
            // An empty column id is passed when no result column is known.
            wheel.selectWinner(true, "");
        }
    }

    @Override
    public void showMessage(final String message) {
        Toast.makeText(TurntableActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSpinResult(final String columnId, final int award) {
        if (wheel.isSpinning()) {
            wheel.selectWinner(true, columnId);
        }
        Logger.logInfo(String.valueOf(award));
    }

    @Override
    public void showCoins(int value) {
        coinsText.setText(String.valueOf(value));
    }

    @Override
    public void setConfigs(List<TurntableConfig.Config> configs) {
        if (wheel != null) {
            // The count passed is the list size, so the wheel's segments match the entries given.
            wheel.setWheelConfigs(configs.size(), configs);
        }
    }

    @Override
    public boolean isNoFreeSpin() {
        // Defaults to true when nothing has been saved yet; the stored value is cast to Boolean.
        return (Boolean) CryptoUtils.get(this, "key_is_turntable_no_free", true,
                "shared_app_data");
    }

    @Override
    public void setSpinEnabled(boolean enabled) {
        spinButton.setSelected(enabled);
        updateSpinButton(enabled);
    }

    /**
     * Selected buttons show the ad icon with 32 dp side padding; unselected ones show no icon with
     * 38 dp, which makes up for the missing icon width.
     */
    public final void updateSpinButton(boolean isSelected) {
        Drawable icon;
        if (isSelected) {
            icon = getResources().getDrawable(R.drawable.ic_turan_play_ad);
            spinButton.setPadding(DisplayUtil.dpToPx(this, 32), 0,
                    DisplayUtil.dpToPx(this, 32), 0);
        } else {
            icon = null;
            spinButton.setPadding(DisplayUtil.dpToPx(this, 38), 0,
                    DisplayUtil.dpToPx(this, 38), 0);
        }

        if (icon != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to its minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }
        spinButton.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void addCoins(int size) {
        try {
            // Adds to the number shown, e.g. "120" plus 30 shows "150". Text that is not an
            // integer, such as an empty field, is logged and left unchanged.
            int coins = Integer.parseInt(coinsText.getText().toString());
            coins += size;
            coinsText.setText(String.valueOf(coins));
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void loadAd() {
        // Does nothing when no reward dialog is held.
        RewardTipsDialog adView = this.rewardDialog;
        if (adView != null) {
            adView.doubleButton.setVisibility(View.GONE);
            // The native ad loads only when the dialog has a placement id; the double button is
            // hidden either way.
            if (!TextUtils.isEmpty(adView.adPlacement)) {
                adView.adContainer.setVisibility(View.VISIBLE);
                // The native ad is loaded with a height of 253 dp converted to pixels.
                SdkFacade.getInstance().loadAndShowNative(new DialogAdListener(adView), adView.getContext(),
                        adView.adPlacement, DisplayUtil.dpToPx(adView.getContext(), 253));
            }
        }
    }

    @Override
    public void showErrorRes(int error) {
        showMessage(getString(error));
    }

    @Override
    public void showAdDialog() {
        SdkFacade.getInstance().loadNativeAd(null, this);
    }

}

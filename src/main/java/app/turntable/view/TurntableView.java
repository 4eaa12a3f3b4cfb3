/*
 * Wheel screen contract used by TurntablePresenter and TurntableSpinCallback: configs, coins, spin
 * state and results, messages, ads, and the free-spin query that applyConfig relies on.
 */
package app.turntable.view;

import com.calnorex.bean.TurntableConfig;

import java.util.List;

public interface TurntableView {
    String getString(int id);

    void showErrorRes(int errorRes);

    void setConfigs(List<TurntableConfig.Config> configs);

    void setSpinEnabled(boolean spin);

    void showMessage(String message);

    void onSpinResult(String columnId, int award);

    void startSpin();

    void onWheelReady();

    void loadAd();

    void showAdDialog();

    void showCoins(int coins);

    void addCoins(int num);

    boolean isNoFreeSpin();
}

/*
 * Screen callbacks used by SignInPresenter and SignInCallback for config, reward, coins and
 * availability.
 */
package app.turntable.view;

import com.calnorex.bean.SignInConfig;

public interface SignInView {

    void showConfig(SignInConfig config);

    void showReward(int num);

    void showCoins(int coins);

    void showCheckInAvailable();
}

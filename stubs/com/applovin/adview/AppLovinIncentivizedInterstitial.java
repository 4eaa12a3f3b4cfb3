// Stand-in for the AppLovin SDK: only the members this project calls; no network.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * A rewarded ad for one zone. preload loads it through the SDK's ad service; a show reports
 * displayed, playback began, playback ended fully watched, reward verified and hidden, and spends
 * the ad.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        ad = null;
        if (shown == null) {
            Log.w("AppLovinSdk", "no rewarded ad ready for zone " + zoneId);
            return;
        }
        // Unlike the real SDK, which plays a video and checks the reward with its server, this
        // stub posts every callback at once: always fully watched at 100 percent, with an empty
        // reward response, and clickListener is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener != null) displayListener.adDisplayed(shown);
            if (playbackListener != null) playbackListener.videoPlaybackBegan(shown);
            if (playbackListener != null) playbackListener.videoPlaybackEnded(shown, 100d, true);
            if (rewardListener != null) rewardListener.userRewardVerified(shown, new HashMap<>());
            if (displayListener != null) displayListener.adHidden(shown);
        });
    }
}

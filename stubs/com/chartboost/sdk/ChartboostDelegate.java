// Stand-in for the Chartboost SDK: only the members this project calls; no network.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** The events Chartboost reports, each for a location; the project's delegate overrides them all. */
public abstract class ChartboostDelegate {
    /**
     * Every method is abstract here, so a subclass must override them all, unlike the SDK's
     * delegate, whose methods have default bodies.
     */
    public abstract void didInitialize();

    public abstract boolean shouldRequestInterstitial(String location);

    public abstract boolean shouldDisplayInterstitial(String location);

    public abstract boolean shouldDisplayRewardedVideo(String location);

    public abstract void didCacheInterstitial(String location);

    public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    public abstract void didDismissInterstitial(String location);

    public abstract void didCloseInterstitial(String location);

    public abstract void didClickInterstitial(String location);

    public abstract void didDisplayInterstitial(String location);

    public abstract void willDisplayInterstitial(String location);

    public abstract void didCacheInPlay(String location);

    public abstract void didFailToLoadInPlay(String location, CBError.CBImpressionError error);

    public abstract void didFailToRecordClick(String location, CBError.CBClickError error);

    public abstract void didCacheRewardedVideo(String location);

    public abstract void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

    public abstract void didDismissRewardedVideo(String location);

    public abstract void didCloseRewardedVideo(String location);

    public abstract void didClickRewardedVideo(String location);

    public abstract void didCompleteRewardedVideo(String location, int reward);

    public abstract void didDisplayRewardedVideo(String location);

    public abstract void willDisplayVideo(String location);
}

// Stand-in for the Unity Ads SDK: only the members this project calls; no network.
package com.unity3d.ads;

/** The one listener given at start; every event names its placement, except a general error. */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}

// Stand-in for the Unity Ads SDK: only the members this project calls; no network.
package com.unity3d.ads;

/** Adds clicks and placement state changes (a failed load ends in NO_FILL) to the listener. */
public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                                         UnityAds.PlacementState newState);
}

// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.interactiveads.out;

public interface InteractiveAdsListener {
    void onInterActiveMaterialLoadSuccess();

    void onInteractivelLoadSuccess(int status);

    void onInteractiveLoadFail(String error);

    void onInteractiveShowSuccess();

    void onInteractiveShowFail(String error);

    void onInteractiveClosed();

    void onInteractiveAdClick();

    void onInteractivePlayingComplete(boolean complete);
}

// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String error);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String error);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}

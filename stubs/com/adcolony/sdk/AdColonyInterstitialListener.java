// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {
    /** Filled. */
    void a(AdColonyInterstitial ad);

    /** Opened. */
    void b(AdColonyInterstitial ad);

    /** Closed. */
    void c(AdColonyInterstitial ad);

    /** Clicked. */
    void d(AdColonyInterstitial ad);

    void e(AdColonyInterstitial ad);

    void f(AdColonyInterstitial ad);

    void onIAPEvent(AdColonyInterstitial ad, String productId, int engagementType);

    void onRequestNotFilled(AdColonyZone zone);
}

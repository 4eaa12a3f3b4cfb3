// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

public interface AdColonyAdViewListener {
    /** Filled. */
    void a(AdColonyAdView ad);

    /** Clicked. */
    void b(AdColonyAdView ad);

    void c(AdColonyAdView ad);

    void d(AdColonyAdView ad);

    void e(AdColonyAdView ad);

    void onRequestNotFilled(AdColonyZone zone);
}

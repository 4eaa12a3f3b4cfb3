// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

/** A banner size in dp. */
public class AdColonyAdSize {
    /** The standard banner. */
    public static final AdColonyAdSize b = new AdColonyAdSize(320, 50);

    final int width;
    final int height;

    AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

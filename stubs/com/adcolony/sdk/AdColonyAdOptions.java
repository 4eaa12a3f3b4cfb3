// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

/** Per-request options; the project sets none. */
public class AdColonyAdOptions {
    public AdColonyAdOptions() {
    }
}

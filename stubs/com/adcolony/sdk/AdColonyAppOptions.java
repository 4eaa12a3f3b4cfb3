// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private boolean flag;

    public AdColonyAppOptions() {
    }

    /** A chained on/off option; the stand-in only records it. */
    public AdColonyAppOptions a(boolean flag) {
        this.flag = flag;
        return this;
    }
}

// Stand-in for the IronSource SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

/** Interstitial events, each for one instance id. */
public interface h {
    /** Ready. */
    void a(String instanceId);

    /** Load failed. */
    void a(String instanceId, b_2 error);

    /** Closed. */
    void b(String instanceId);

    /** Show failed. */
    void b(String instanceId, b_2 error);

    /** Clicked. */
    void c(String instanceId);

    /** Opened. */
    void d(String instanceId);

    /** Show succeeded. */
    void e(String instanceId);
}

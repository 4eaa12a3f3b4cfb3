// Stand-in for the IronSource SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

/** Rewarded video events, each for one instance id. */
public interface g {
    /** Loaded. */
    void a(String instanceId);

    /** Load failed. */
    void a(String instanceId, b_2 error);

    /** Closed. */
    void b(String instanceId);

    /** Show failed. */
    void b(String instanceId, b_2 error);

    /** Rewarded. */
    void c(String instanceId);

    /** Clicked. */
    void d(String instanceId);
}

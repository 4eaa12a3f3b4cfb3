// Stand-in for the Fyber offer wall SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.fyber.e;

import android.content.Intent;

/** The answer to an offer wall request. */
public interface c {
    /** An ad is available; the intent opens it. */
    void a(Intent intent);

    /** The request failed. */
    void a(d error);
}

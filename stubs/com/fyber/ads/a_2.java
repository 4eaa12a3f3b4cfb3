// Stand-in for the Fyber offer wall SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.fyber.ads;

import android.content.Intent;

/** Ad formats. */
public enum a_2 {
    OFFER_WALL;

    /** The format an ad intent opens, or null if it names none. */
    public static a_2 a(Intent intent) {
        String format = intent == null ? null : intent.getStringExtra("ad_format");
        for (a_2 value : values()) {
            if (value.name().equals(format)) {
                return value;
            }
        }
        return null;
    }
}

// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A filled banner; tapping it reports a click to the listener that requested it. */
public class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, final AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setOnClickListener(v -> listener.b(this));
    }

    public String getZoneId() {
        return zoneId;
    }
}

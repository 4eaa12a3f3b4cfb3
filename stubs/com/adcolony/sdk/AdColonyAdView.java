// Stand-in for the AdColony SDK, under the obfuscated member names this project writes:
// only the members this project calls; no network.
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A filled banner, shown as a plain green placeholder with a word on it; tapping it reports a click to the
 * listener that requested it.
 */
public class AdColonyAdView extends FrameLayout {
    private final String zoneId;

    AdColonyAdView(Context context, String zoneId, AdColonyAdSize size, final AdColonyAdViewListener listener) {
        super(context);
        this.zoneId = zoneId;
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setBackgroundColor(Color.parseColor("#2E7D32"));
        TextView label = new TextView(context);
        label.setText("Test banner");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> listener.b(this));
    }

    public String getZoneId() {
        return zoneId;
    }
}

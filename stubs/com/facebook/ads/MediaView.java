// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds a native ad's cover or icon, shown as a plain grey area; the project's layouts declare it in XML. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#B0BEC5"));
    }
}

// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad-choices mark shown beside a native ad. */
public class AdOptionsView extends FrameLayout {
    /**
     * The ad and layout are ignored here, unlike Audience Network, which draws the ad-choices icon
     * for that ad.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}

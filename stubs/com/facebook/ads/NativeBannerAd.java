// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** No icon is downloaded, so the icon view stays as the layout drew it. */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        register(clickableViews);
    }
}

// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

/** Holds a native ad's media, shown as a plain grey area; the project's layouts declare it in XML. Fetches none. */
public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#B0BEC5"));
    }

    /**
     * This only labels the view, whereas Mintegral's media view renders the campaign's image or
     * video.
     */
    public void setNativeAd(Campaign campaign) {
        setContentDescription(campaign.getAppName());
    }
}

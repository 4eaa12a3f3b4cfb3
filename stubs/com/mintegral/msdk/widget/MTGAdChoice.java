// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

/** The ad-choices mark of a native ad; the project's layouts declare it in XML. */
public class MTGAdChoice extends FrameLayout {
    public MTGAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only labels the view, whereas Mintegral's mark shows the ad-choices icon.
     */
    public void setCampaign(Campaign campaign) {
        setContentDescription(campaign.getAppName());
    }
}

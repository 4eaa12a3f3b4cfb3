// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its spot's ad on the main looper: impression, each video played through, then dismissed.
 * A spot with no ready ad enters the error state instead.
 */
public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private final List<InneractiveFullscreenVideoContentController> contents = new ArrayList<>();
    private InneractiveFullscreenAdEventsListenerAdapter eventsListener;

    public InneractiveFullscreenUnitController() {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListenerAdapter eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        contents.add(content);
    }

    /**
     * Only the events are posted here, and nothing is displayed; Fyber's controller opens a
     * fullscreen ad activity.
     */
    public void show(Context context) {
        final InneractiveAdSpot shown = spot;
        final boolean ready = shown != null && shown.take();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener == null) {
                return;
            }
            if (!ready) {
                eventsListener.onAdEnteredErrorState(shown, new AdDisplayError("no ready ad to show"));
                return;
            }
            eventsListener.onAdImpression(shown);
            for (InneractiveFullscreenVideoContentController content : contents) {
                content.play();
            }
            eventsListener.onAdDismissed(shown);
        });
    }
}

// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

/** The video part of a fullscreen ad; playing it through reports completion. */
public class InneractiveFullscreenVideoContentController {
    private VideoContentListener listener;
    private boolean overlayOutside;

    public InneractiveFullscreenVideoContentController() {
    }

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }

    public void setOverlayOutside(boolean overlayOutside) {
        this.overlayOutside = overlayOutside;
    }

    void play() {
        if (listener != null) listener.onCompleted();
    }
}

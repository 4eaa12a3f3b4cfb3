// Stand-in for the Tapjoy SDK: only the members this project calls; no network.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * One named placement. A content request answers on the main looper (an empty name fails) with
 * request success and content ready; a show reports content shown, video start and complete, and
 * dismissed, and spends the content; with no content ready it reports a video error.
 */
public class TJPlacement {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String name;
    private TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name) {
        this.name = name;
    }

    void setListener(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Any non-empty name succeeds at once, with no network, unlike Tapjoy, which fetches content
     * from its servers and can fail.
     */
    public void requestContent() {
        handler.post(() -> {
            if (TextUtils.isEmpty(name)) {
                if (listener != null) listener.onRequestFailure(this, new TJError(1, "empty placement name"));
                return;
            }
            contentReady = true;
            if (listener != null) listener.onRequestSuccess(this);
            if (listener != null) listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        final boolean ready = contentReady;
        contentReady = false;
        handler.post(() -> {
            if (!ready) {
                if (videoListener != null) videoListener.onVideoError(this, "no content ready to show");
                return;
            }
            if (listener != null) listener.onContentShow(this);
            if (videoListener != null) videoListener.onVideoStart(this);
            if (videoListener != null) videoListener.onVideoComplete(this);
            if (listener != null) listener.onContentDismiss(this);
        });
    }
}

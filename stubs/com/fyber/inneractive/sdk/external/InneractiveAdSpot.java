// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A spot answers its request on the main looper: it fails for an empty spot id or when no unit
 * controller was added, and is ready otherwise until its ad is shown or it is destroyed.
 */
public class InneractiveAdSpot {
    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener listener;
    private boolean ready;
    private boolean destroyed;

    InneractiveAdSpot() {
    }

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
        controllers.add(controller);
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void requestAd(final InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(request.spotId)) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else if (controllers.isEmpty()) {
                listener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_UNIT_CONTROLLER);
            } else {
                ready = true;
                listener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controllers.isEmpty() ? null : controllers.get(0);
    }

    /** Takes the ready ad for a show; false if there was none. */
    boolean take() {
        boolean wasReady = isReady();
        ready = false;
        return wasReady;
    }
}

/*
 * Adapts the SDK offer wall to the mediation offer-wall interface. load makes sure
 * OfferWallManager has started, then either reports a cached success when an intent is already
 * held or passes intentListener to the SDK, which stores an offer-wall intent and reports the
 * result. setListener shows the wall by starting that intent after installing offerWallListener on
 * the manager. The manager's open and close callbacks become impression and dismiss events, and
 * close clears the intent, so the next show needs a new load.
 */
package ads.fyber.adapter;

import ads.mediation.core.LoadError;
import ads.mediation.core.BaseOfferWallAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class OfferWallAdapter extends BaseOfferWallAdapter {

    public String placementId;
    public String adType;
    public Map<String, Object> extras;
    public Context context;
    public Intent intent;
    public LoadCallback listener;
    public EventListener callback;

    @Override
    public void load(Context context, LoadCallback listener, Map<String, Object> extras, Map<String, String> settings) {
        this.context = context;
        this.extras = extras;
        this.listener = listener;

        this.placementId = settings.get("placement_id");
        this.adType = settings.get("ad_type");

        if (this.listener != null) {
            // handleLoad is called before any check, including ones that fail.
            this.listener.handleLoad(this);
        }

        // Starts the offer wall when it has not started yet; the intent request below runs either
        // way.
        if (!OfferWallManager.getInstance().started) {
            // launchOfferWall can still leave started false, for example when the app id or token
            // is empty, and execution continues to the intent step either way.
            if (context instanceof Activity)
                OfferWallManager.getInstance().launchOfferWall((Activity) context);
            else {
                // A non-Activity context fails only when a listener exists; with a null listener,
                // execution falls through to the intent step.
                if (this.listener != null) {
                    LoadError error = new LoadError("No InitOfferWall", -1);
                    this.listener.notifyFailure(this, false, error);
                    return;
                }
            }
        }

        // An intent kept from an earlier load counts as loaded and is reported with true.
        if (this.intent != null && this.context != null) {
            if (this.listener != null) {
                this.listener.notifySuccess(this, true);
            }
        } else {
            com.fyber.e.b_2
                    .a(intentListener)
                    .a(context);
        }
    }

    @Override
    public void setListener(EventListener eventListener) {
        this.callback = eventListener;
        // The same test as in load: a stored intent and a context.
        boolean isReady = this.intent != null && this.context != null;
        if (isReady) {
            // The manager holds a single listener, so it is replaced just before this adapter's
            // activity starts, and open and close go to the adapter that showed most recently.
            OfferWallManager.getInstance().listener = offerWallListener;
            context.startActivity(this.intent);
        } else {
            if (this.callback != null) {
                this.callback.onShowFailed(this);
            }
        }
    }

    public com.fyber.e.c intentListener = new com.fyber.e.c() {
        @Override
        public void a(Intent intent) {
            // Only an intent that com.fyber.ads.a_2.a classifies as OFFER_WALL is kept; any other
            // intent is reported as a load failure with code -1.
            if (com.fyber.ads.a_2.a(intent) == com.fyber.ads.a_2.OFFER_WALL) {
                // Save the intent for later use
                OfferWallAdapter.this.intent = intent;
                if (OfferWallAdapter.this.listener != null) {
                    OfferWallAdapter.this.listener.notifySuccess(OfferWallAdapter.this, false);
                }
            } else {
                if (OfferWallAdapter.this.listener != null) {
                    LoadError error = new LoadError("is not offer wall intent", -1);
                    OfferWallAdapter.this.listener.notifyFailure(OfferWallAdapter.this, false, error);
                }
            }
        }

        @Override
        public void a(com.fyber.e.d exception) {
            if (OfferWallAdapter.this.listener != null) {
                // The error message is taken from exception.a(), with code -3, which separates it
                // from the -1 failures above.
                LoadError error = new LoadError(exception.a(), -3);
                OfferWallAdapter.this.listener.notifyFailure(OfferWallAdapter.this, false, error);
            }
        }
    };

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public String getAdType() {
        return this.adType;
    }

    @Override
    public Map<String, Object> getServerData() {
        return this.extras;
    }

    public OfferWallManager.OfferWallListener offerWallListener = new OfferWallManager.OfferWallListener() {
        @Override
        public void onOpen() {
            if (callback != null) {
                callback.onImpression(OfferWallAdapter.this);
            }
        }

        @Override
        public void onClose() {
            if (callback != null) {
                callback.onDismissed(OfferWallAdapter.this);
            }
            // Clearing the intent makes a later setListener report onShowFailed until load stores
            // a new one.
            if (intent != null) {
                intent = null;
            }
        }
    };
}

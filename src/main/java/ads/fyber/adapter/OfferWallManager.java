/*
 * Holds process-wide offer-wall state: the credentials from initialize, whether the wall has
 * started, the SDK objects built at start, and the listener of the adapter that is currently
 * showing. launchOfferWall reads appId and token, so it achieves nothing until initialize has
 * stored them. lifecycleCallbacks retries the launch on every activity pause and turns the
 * creation and destruction of the offer-wall activity into onOpen and onClose for listener.
 */
package ads.fyber.adapter;

import ads.mediation.core.ActivityAdListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

public class OfferWallManager {
    public static final String OFFERWALL_ACTIVITY_FULL_NAME =
            "com.fyber.ads.ofw.OfferWallActivity";

    public static volatile OfferWallManager instance;

    public static OfferWallManager getInstance() {
        if (instance == null) {
            synchronized (OfferWallManager.class) {
                if (instance == null) {
                    instance = new OfferWallManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty userId means no user id is passed to the request.
     */
    public String userId = "";
    public String appId;
    public String token;
    public boolean started = false;

    public com.fyber.a_2.a_3 offerWall;
    public com.fyber.a_2 offerWallRequest;

    public OfferWallListener listener;
    public interface OfferWallListener {
        default void onOpen() {
        }

        default void onClose() {
        }
    }

    // Starts the Fyber offer wall once, as soon as app id and token are known
    public void launchOfferWall(Activity activity) {
        try {
            // Before initialize, appId is null, so isEmpty throws NullPointerException; the catch
            // below prints it and started stays false.
            if (started || appId.isEmpty() || token.isEmpty()) {
                return;
            }

            // started is set before the request is built, so if a later step throws, started still
            // stays true and later calls return early.
            started = true;
            offerWallRequest = com.fyber.a_2.a(appId, activity).b(token);
            if (!userId.isEmpty()) {
                offerWallRequest.a(userId);
            }
            offerWall = offerWallRequest.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initialize(Activity activity, String appKey, String appId, String token, boolean showLogs) {
        // An empty appKey returns before appId and token are stored, so launchOfferWall keeps
        // returning early.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        this.appId = appId;
        this.token = token;
        if (showLogs) {
            InneractiveAdManager.setLogLevel(Log.VERBOSE);
        }
        InneractiveAdManager.initialize(activity, appKey);
        // The first launch attempt comes right after SDK initialization, using the same activity.
        launchOfferWall(activity);
    }

    public ActivityAdListener lifecycleCallbacks = new ActivityAdListener() {
        @Override
        public void onPause(Activity activity) {
            // Retries the launch on each pause; once started is true, this does nothing.
            launchOfferWall(activity);
        }

        @Override
        public void onCreate(Activity activity) {
            // The activity is matched by class name against the constant, so only the offer-wall
            // activity triggers onOpen and onClose.
            if (activity.getComponentName().getClassName().equals(OFFERWALL_ACTIVITY_FULL_NAME)) {
                if (listener != null) {
                    listener.onOpen();
                }
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            if (activity.getComponentName().getClassName().equals(OFFERWALL_ACTIVITY_FULL_NAME)) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }
    };

}

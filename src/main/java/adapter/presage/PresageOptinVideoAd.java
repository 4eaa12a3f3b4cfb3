/*
 * Wraps a Presage opt-in video as a mediation AdInstance, following the same flow as the
 * interstitial wrapper. load takes the placement id and ad type from serverData. It reuses a
 * still-loaded opt-in video cached in PresageCache if there is one, and otherwise builds and loads
 * a new one with the shared callback attached. That callback turns SDK events into LoadCallback
 * results and InstanceListener impression and dismiss events. The cache entry is written on load
 * and dropped on display.
 */
package adapter.presage;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdInstance;

import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

import java.util.Map;

public class PresageOptinVideoAd extends AdInstance {

    public String placementId;

    public String adType;

    public Map<String, Object> extras;

    public PresageOptinVideo optinVideo;

    public LoadCallback loadListener;

    public InstanceListener showListener;


    @Override
    public void load(Context context, LoadCallback loadListener, Map<String, Object> extras, Map<String, String> serverData) {
        this.extras = extras;
        this.loadListener = loadListener;

        placementId = serverData.get("placement_id");
        adType = serverData.get("ad_type");

        Object obj = PresageCache.getInstance().get(placementId);

        // Reuse requires the cached object to be an opt-in video, still loaded, and a listener to
        // be present. If any of these fails, a fresh video is created below and overwrites
        // optinVideo.
        if (null != obj && obj instanceof PresageOptinVideo) {
            optinVideo = (PresageOptinVideo) obj;
            if (isReady() && loadListener != null) {
                optinVideo.setOptinVideoCallback(callback);
                // true marks this immediate result from the cache; the network path reports false
                // from onAdLoaded.
                loadListener.onLoadResult(this, true);
                return;
            }
        }

        AdConfig adConfig = new AdConfig(placementId);
        optinVideo = new PresageOptinVideo(context, adConfig);
        // Attached before load() so that every load event for this request is delivered to this
        // wrapper.
        optinVideo.setOptinVideoCallback(callback);

        if (null != loadListener) {
            loadListener.onLoadStarted(this);
        }

        optinVideo.load();
    }

    @Override
    public void setListener(InstanceListener listener) {
        showListener = listener;

        // Showing happens only when the listener is set. If the video is not loaded, onShowFailed
        // is reported and nothing else is attempted.
        if (isReady()) {
            optinVideo.show();
            if (showListener != null) {
                showListener.onShowStarted(PresageOptinVideoAd.this);
            }
        } else {
            if (null != showListener) {
                showListener.onShowFailed(PresageOptinVideoAd.this);
            }
        }
    }

    @Override
    public boolean isReady() {
        return optinVideo != null && optinVideo.isLoaded();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    public PresageOptinVideoCallback callback = new PresageOptinVideoCallback() {
        @Override
        public void onAdAvailable() {

        }

        @Override
        public void onAdNotAvailable() {
            if (null != loadListener) {
                loadListener.onLoadFailed(PresageOptinVideoAd.this, false, new LoadError("onAdNotAvailable", 1001));
            }
        }

        @Override
        public void onAdLoaded() {
            // Stores the loaded video under this placement so the next load can answer from the
            // cache without a new request.
            PresageCache.getInstance().put(placementId, optinVideo);

            if (null != loadListener) {
                loadListener.onLoadResult(PresageOptinVideoAd.this, false);
            }
        }

        @Override
        public void onAdNotLoaded() {
            if (null != loadListener) {
                loadListener.onLoadFailed(PresageOptinVideoAd.this, false, new LoadError("onAdNotLoaded", 1000));
            }
        }

        @Override
        public void onAdDisplayed() {
            // Dropping the entry on display stops an already shown video from being reused.
            PresageCache.getInstance().remove(placementId);
            if (null != showListener) {
                showListener.onImpression(PresageOptinVideoAd.this);
            }
        }

        @Override
        public void onAdClosed() {
            if (null != showListener) {
                showListener.onDismissed(PresageOptinVideoAd.this);
            }
        }

        // Reward events are not forwarded, so the listener receives no reward notification from
        // this class.
        @Override
        public void onAdRewarded(RewardItem rewardItem) {

        }

        @Override
        public void onAdError(int code) {
            if (null != loadListener) {
                loadListener.onLoadFailed(PresageOptinVideoAd.this, false, new LoadError("onAdError", code));
            }
        }
    };
}

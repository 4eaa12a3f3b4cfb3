package ads.mediation.core;

import android.app.Activity;

import java.util.Map;

public abstract class ActivityAdapter {
    public abstract void setListener(EventListener eventListener);
    public abstract void load(Activity activity, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract boolean isReady();

    public abstract String getPlacementId();

    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    public interface LoadCallback {
    }

    public interface EventListener {
    }
}

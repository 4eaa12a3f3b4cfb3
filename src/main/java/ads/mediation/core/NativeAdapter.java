package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class NativeAdapter {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public abstract void setListener(EventListener eventListener);

    public abstract String getPlacementId();

    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    public interface LoadCallback {
    }

    public interface EventListener {
    }
}

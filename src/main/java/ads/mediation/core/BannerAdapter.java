package ads.mediation.core;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public abstract class BannerAdapter {
    public abstract void load(Context context, EventListener eventListener, Map<String, Object> serverData, Map<String, String> params);
    public abstract boolean isReady();
    public abstract ViewGroup createView(LoadCallback loadCallback, AdLayout adLayout);

    public abstract String getPlacementId();

    public abstract Map<String, Object> getServerData();

    public abstract String getAdType();

    public interface LoadCallback {
    }

    public interface EventListener {
    }
}

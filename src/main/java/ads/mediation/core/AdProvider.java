package ads.mediation.core;

import android.content.Context;

import java.util.Map;

public abstract class AdProvider {
    public abstract void load(Context context, LoadCallback loadCallback, Map<String, Object> serverData, Map<String, String> params);
    public interface ProviderCallback {

    }
    public interface LoadCallback {

    }
}

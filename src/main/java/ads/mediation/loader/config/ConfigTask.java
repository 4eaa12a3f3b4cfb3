package ads.mediation.loader.config;

import java.util.ArrayList;

import ads.mediation.loader.PlacementConfig;
import app.abtest.crypto.CryptoUtils;
import app.core.task.SafeRunnable;

/**
 * Runs one priority-config request on the dispatcher's thread; a failure before the answer hands
 * back an empty result, so the loader's loop always ends.
 */
public class ConfigTask extends SafeRunnable {

    public final PriorityConfigRequest request;

    public ConfigTask(PriorityConfigRequest request) {
        this.request = request;
    }

    @Override
    public void doWork() {
        request.execute();
    }

    @Override
    public void onError(Throwable e) {
        // An empty list still reaches the callback. If the answer already went out, deliver
        // ignores it.
        request.deliver(new ArrayList<PlacementConfig>());
    }

    @Override
    public void onFinish() {
        CryptoUtils.log("priority config requested," + request.unitId + " " + request.adType);
    }
}

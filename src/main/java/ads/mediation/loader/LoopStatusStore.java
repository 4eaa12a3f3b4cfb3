package ads.mediation.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of each load loop or slot request, by key: 2 loading, 3 loaded, 4 failed.
 */
public class LoopStatusStore {

    public static volatile LoopStatusStore instance;

    /**
     * Guards statuses, so a plain HashMap can be read and written from several threads.
     */
    public final Object lock = new Object();
    public Map<String, Integer> statuses = new HashMap<>();

    public static LoopStatusStore getInstance() {
        if (instance == null) {
            synchronized (LoopStatusStore.class) {
                if (instance == null) {
                    instance = new LoopStatusStore();
                }
            }
        }
        return instance;
    }

    public void setStatus(String key, int status) {
        synchronized (lock) {
            statuses.put(key, status);
        }
    }

    /**
     * An unknown key reads as 0.
     */
    public int getStatus(String key) {
        synchronized (lock) {
            Integer status = statuses.get(key);
            // 0 is outside the 2 to 4 codes, so an unknown key is neither loading nor settled.
            return status == null ? 0 : status;
        }
    }

    public boolean isLoading(String key) {
        return getStatus(key) == 2;
    }

    /**
     * True once the key ended as loaded or failed.
     */
    public boolean isSettled(String key) {
        int status = getStatus(key);
        // A loop still loading (2) answers false.
        return status == 3 || status == 4;
    }
}

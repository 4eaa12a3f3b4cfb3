package app.ads.waterfall;

import java.util.HashMap;
import java.util.Map;

/**
 * State of each ad request (key placementId + requestCode) and of each show manager (the manager
 * itself as key): 1 loading or showing, 3 loaded, 4 failed, 5 timed out, 9 shown (for a rewarded
 * show: rewarded), 11 show ended.
 */
public class AdStatusStore {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see the reference before the store is fully built.
     */
    public static volatile AdStatusStore instance;

    public final Object lock = new Object();
    /**
     * Two kinds of key share this map: the string placementId + requestCode and the manager
     * objects. It is a plain HashMap, so every access goes through lock.
     */
    public Map<Object, Integer> statuses = new HashMap<>();

    public static AdStatusStore getInstance() {
        if (instance == null) {
            synchronized (AdStatusStore.class) {
                if (instance == null) {
                    instance = new AdStatusStore();
                }
            }
        }
        return instance;
    }

    public void setStatus(Object key, int status) {
        synchronized (lock) {
            statuses.put(key, status);
        }
    }

    /**
     * An unknown key reads as 0.
     */
    public int getStatus(Object key) {
        synchronized (lock) {
            Integer status = statuses.get(key);
            return status == null ? 0 : status;
        }
    }

    public boolean isLoading(Object key) {
        return getStatus(key) == 1;
    }

    /**
     * True once the request has a result: loaded, failed, timed out or already shown.
     */
    public boolean isFinished(Object key) {
        // Also true for 9 and 11, so a shown request never counts as loading again.
        return getStatus(key) >= 3;
    }

    /**
     * True once the ad of this request has been shown, so it must not be shown again.
     */
    public boolean isUsed(Object key) {
        int status = getStatus(key);
        return status == 9 || status == 11;
    }
}

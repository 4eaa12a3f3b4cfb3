/*
 * Keeps loaded AppLovin ads in one process-wide map so that the interstitial and rewarded adapters
 * can reuse an ad already received for the same placement. Callers pass a raw placement key. Each
 * method prefixes that key through toKey before it touches the map. All reads and writes hold the
 * same lock object.
 */
package adapter.applovin;

import java.util.HashMap;
import java.util.Map;

/**
 * 当多个adapter需要加载相同的广告时，应该重复利用
 */

public class AppLovinAdCache {


    public final Object lock = new Object();
    public static volatile AppLovinAdCache instance;

    public Map<String,Object> cache = new HashMap<>();


    public static AppLovinAdCache getInstance(){
        if (null == instance){
            synchronized (AppLovinAdCache.class){
                if (null == instance){
                    instance = new AppLovinAdCache();
                }
            }
        }
        return instance;
    }

    public Object get(String key){
        synchronized (lock){
            if (cache.containsKey(toKey(key))){
                return cache.get(toKey(key));
            }
            return null;
        }

    }

    public void put(String key, Object ad){
        synchronized (lock){
            cache.put(toKey(key),ad);
        }
    }

    public void remove(String key){
        synchronized (lock){
            if (cache.containsKey(toKey(key))){
                cache.remove(toKey(key));
            }
        }
    }

    /**
     * The prefix is applied on every get, put and remove, so raw and prefixed keys never mix; for
     * example "123" becomes "al_123", and a null key becomes "al_null" because String.format
     * writes null as that text.
     */
    public final String toKey(String key){
        return String.format("al_%s",key);
    }

}

/*
 * Tracks each placement's request state by loop ID and then by round ID, stored as "1" for
 * loading, "2" for succeeded and "3" for failed. loadBatches calls markLoading for each request,
 * the result callbacks call markResult and then canLoad, and they then remove the round with
 * removeState or drop the whole loop with clearState. Every state method holds the same lock.
 */
package ads.loop;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载状态管理
 */
public class LoadStateStore {


    public static volatile LoadStateStore instance;
    public final Object lock = new Object();
    /**
     * Layout is loop ID → round ID → placement ID → state string.
     */
    public Map<String, Map<String, Map<String, String>>> stateMap = new HashMap<>();


    public static LoadStateStore getInstance() {
        if (instance == null) {
            synchronized (LoadStateStore.class) {
                if (instance == null) {
                    instance = new LoadStateStore();
                }
            }
        }
        return instance;
    }

    /**
     * Drops every round of one loop at once; it is used when a loop turns out to be covered.
     */
    public void clearState(String requestCode) {

        synchronized (lock) {

            stateMap.remove(requestCode);

        }

    }

    /**
     * 标记为正在加载
     * @param requestCode 请求ID
     * @param placementId 广告位
     * @param currentCode 加载事件ID
     */
    public void markLoading(String requestCode,String placementId,String currentCode) {

        synchronized (lock) {

            Map<String, Map<String,String>> map = stateMap.get(requestCode);

            // Creates the loop and round maps on first use, so markLoading works on an empty
            // store.
            if (map == null) {
                map = new HashMap<>();
            }


            Map<String,String> requestMap = map.get(currentCode);
            if(requestMap==null){
                requestMap = new HashMap<>();
            }

            requestMap.put(placementId,"1");

            map.put(currentCode, requestMap);


            stateMap.put(requestCode, map);

        }
    }

    /**
     * 标记加载结果
     * @param requestCode 请求ID
     * @param placementId 广告位
     * @param currentCode 加载事件ID
     * @param isSuc true:加载成功, false:加载失败
     */
    public void markResult(String requestCode,String placementId,String currentCode,boolean isSuc) {

        synchronized (lock) {

            Map<String, Map<String,String>> map = stateMap.get(requestCode);

            // A result for an unknown loop or round is ignored, so it cannot bring back a state
            // already removed.
            if (map == null) {
                return;
            }


            Map<String,String> requestMap = map.get(currentCode);
            if(requestMap==null){
                return;
            }


            // A placement that was never marked loading is still added here, as "2" or "3".
            requestMap.put(placementId, isSuc ? "2" : "3");

            map.put(currentCode, requestMap);

            stateMap.put(requestCode, map);

        }
    }

    /**
     * 已经没有加载中的,可以继续加载
     */
    public boolean canLoad(String requestCode,String currentCode) {
        // Returns true only when the round exists and none of its placements is "1". For example,
        // {a:"2", b:"1"} gives false and {a:"2", b:"3"} gives true, and an unknown loop or round
        // gives false.
        synchronized (lock) {

            Map<String, Map<String,String>> map = stateMap.get(requestCode);
            if (map == null) {
                return false;
            }

            Map<String,String> requestMap = map.get(currentCode);
            if(requestMap==null){
                return false;
            }

            for (Map.Entry<String,String> entry:requestMap.entrySet()) {
                if(entry.getValue().equals("1")){
                    return false;
                }
            }

        }

        return true;
    }


    /**
     * 移除事件
     */
    public void removeState(String requestCode,String currentCode) {
        synchronized (lock) {

            Map<String, Map<String,String>> map = stateMap.get(requestCode);
            if (map == null) {
                return;
            }

            // Other rounds of the loop are kept, and the loop's map stays in stateMap even when it
            // becomes empty.
            map.remove(currentCode);

            stateMap.put(requestCode,map);

        }
    }
}

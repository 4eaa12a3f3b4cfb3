/*
 * Records each loop's state, loading (1) or done (2), and its start time under one lock. load
 * calls isExpired to refuse a new loop while the last one is still loading and under three minutes
 * old.
 */
package ads.loop;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷新状态控制
 */
public class LoopStateManager {

    public static volatile LoopStateManager instance;
    /**
     * Each loop's start time, so one loop's markLoading does not restart another's three-minute
     * window.
     */
    public Map<String, Long> lastResetTimes = new HashMap<>();
    public final Object lock = new Object();
    public Map<String, Integer> states = new HashMap<>();


    /**
     * 1 加载中
     * 2 加载完成
     */
    public int getState(String loopId) {
        synchronized (lock) {
            Integer result = states.get(loopId);
            // An unknown loop ID reads as done (2), so an untracked loop never blocks a new load.
            return result != null ? result : 2;
        }
    }


    /**
     * 标记为正在加载
     */
    public void markLoading(String loopId) {
        synchronized (lock) {
            lastResetTimes.put(loopId, System.currentTimeMillis());
            states.put(loopId, 1);
        }
    }


    /**
     * 标记为加载完成
     */
    public void markDone(String loopId) {
        synchronized (lock) {
            states.put(loopId, 2);
        }
    }



    /**
     * 是否已经超时
     * 大于3分钟,表示没有回调或超时,是有问题的
     */
    public boolean isExpired(String loopId){

        long currentTime = System.currentTimeMillis();
        long lastResetTime;
        synchronized (lock) {
            Long time = lastResetTimes.get(loopId);
            lastResetTime = time != null ? time : 0;
        }

        //如果上一次的执行时间和本次相差3分钟
        boolean isExpired = lastResetTime > 0 && currentTime > lastResetTime && (currentTime - lastResetTime) > 3 * 60 * 1000;

        if(isExpired){
            return true;
        } else{
            return getState(loopId)==2;
        }

    }



    /**
     * Double-checked creation on the volatile field, as in the other singletons.
     */
    public static LoopStateManager getInstance() {
        if (instance == null) {
            synchronized (LoopStateManager.class) {
                if (instance == null) {
                    instance = new LoopStateManager();
                }
            }
        }
        return instance;
    }
}

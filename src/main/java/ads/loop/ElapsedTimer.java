/*
 * Measures the time between markTime and a later elapsedSeconds call for the same string key,
 * using one process-wide instance. A lock guards the map of start times, and the result is floored
 * to one decimal place.
 */
package ads.loop;

import app.util.Logger;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于计算事件耗时
 */
public class ElapsedTimer {

    /**
     * 单例
     */
    public volatile static ElapsedTimer instance;
    public final Object lock = new Object();

    /**
     * 记录开始时间
     */
    @SuppressLint("UseSparseArrays")
    public Map<String, Long> timestamps = new HashMap<>();


    /**
     * 获取从记录开始到现在的秒数
     * @param timerType 记录类型
     * @return 秒数,保留一位小数
     */
    public float elapsedSeconds(String timerType) {

        // A missing key leaves startTime at 0, which the check below turns into a result of 0.
        long startTime = 0;

        synchronized (lock) {
            Long st = timestamps.get(timerType);
            if (st != null) {
                startTime = st;
            }
        }


        // 计算时间差（单位：毫秒）
        long currentTime =System.currentTimeMillis();

        float elapsedSeconds = 0;
        // A start time that is not earlier than now also yields 0, so the result is never
        // negative.
        if (startTime > 0 && startTime < currentTime) {
            // For example, 2375 ms gives 2.375f, which floors to 2.3. Start times stay in the map
            // after they are read.
            elapsedSeconds = (currentTime - startTime) / 1000f;

            try{
                //向下取整保留一位小数
                BigDecimal bd = new BigDecimal(elapsedSeconds);
                bd = bd.setScale(1, BigDecimal.ROUND_FLOOR);
                elapsedSeconds = bd.floatValue();
            }catch (Exception e){
                Logger.logError(e);
                elapsedSeconds = 0;
            }
        }
        return elapsedSeconds;

    }

    /**
     * Double-checked creation on the volatile field, so concurrent first calls get one instance.
     */
    public static ElapsedTimer getInstance() {
        if (instance == null) {
            synchronized (ElapsedTimer.class) {
                if (instance == null) {
                    instance = new ElapsedTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Marking the same key again overwrites the earlier start time.
     */
    public void markTime(String timerType) {
        synchronized (lock) {
            timestamps.put(timerType, System.currentTimeMillis());
        }
    }
}

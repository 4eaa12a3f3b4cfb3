/*
 * Keeps a per-unit map of freeze windows in memory, each a duration and a start time. When
 * SdkBridge has a context, it also mirrors saved freezes into the motivate_freeze_ad_database
 * table as text that loadFromDatabase parses with JSONObject. The singleton's constructor loads
 * unexpired rows, retrying every second on the io pool until a context exists, and the load merges
 * its rows under the lock without overwriting entries saved in the meantime. saveFreeze never
 * shortens a running freeze, and removeTimeoutFreeze lifts only freezes whose reason is "in
 * timeout freeze". Every access to freezeMap goes through lock.
 */
package app.freeze.cache;

import app.core.task.Executors;
import app.core.db.DatabaseHelper;
import app.util.Logger;
import app.ads.control.SdkBridge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FreezeCache {
    // 全局唯一实例
    public static volatile FreezeCache instance;
    // 线程安全锁
    public final Object lock = new Object();
    // 单元id 列表
    public Map<String, FreezeInfo> freezeMap = new HashMap<>();

    public FreezeCache() {
        // 初始化时加载数据库数据
        loadFromDatabase();
    }

    // 获取全局唯一实例
    public static FreezeCache getInstance() {
        if (instance == null) {
            synchronized (FreezeCache.class) {
                if (instance == null) {
                    instance = new FreezeCache();
                }
            }
        }
        return instance;
    }

    // 获取指定单元的冻结信息
    public final FreezeInfo getFreeze(String dateId) {
        synchronized (lock) {
            // Returns null for an unknown id. An entry may already be expired, because expiry is
            // checked by callers and at load time, not here.
            return freezeMap.get(dateId);
        }
    }

    public void saveFreeze(String dateId, int freezeDuration, String freezeReason) {
        // A zero duration is ignored, so it neither clears nor replaces an existing freeze.
        if (freezeDuration == 0) {
            return;
        }
        FreezeInfo freezeInfo = getFreeze(dateId);
        long currentTime = System.currentTimeMillis();
        if (freezeInfo != null) {
            long spaceTime = currentTime - freezeInfo.freezeTime; // 上次缓存时间和本次缓存时间差值
            long remainTime = freezeInfo.freezeDuration - spaceTime;
            // Example: a freeze started at t=0 for 60000 ms and checked at t=20000 has 40000 ms
            // left. A new 30000 ms freeze is then dropped, while a 50000 ms one replaces it and
            // runs from t=20000 to t=70000. An expired freeze, or one whose start is not in the
            // past, is always replaced.
            if (spaceTime > 0 && remainTime > 0) {
                // 有正常时间内的缓存
                if (remainTime > freezeDuration) { // 已有冻结的剩余时间比新的冻结时长更长
                    return;
                }
            }
        }
        FreezeInfo newFreeze = new FreezeInfo(freezeDuration, currentTime, freezeReason);
        if (SdkBridge.getInstance().context != null) {
            Context context = SdkBridge.getInstance().context;
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(context).getWritableDatabase();
            // An empty id skips the table but still reaches the in-memory put at the end, so such
            // a freeze is not persisted.
            if (!TextUtils.isEmpty(dateId)) {
                Cursor cursor = null;
                try {
                    // Checks for an existing row so that an id already stored is updated in place
                    // and a new one is inserted, keeping one row per date_id.
                    cursor = DatabaseHelper.getInstance(context).query("motivate_freeze_ad_database",
                            new String[]{"date_id"},
                            "date_id= ?",
                            new String[]{dateId});
                    if (cursor != null && cursor.getCount() > 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("date_id", dateId);
                        // The stored text must stay parseable by JSONObject in loadFromDatabase.
                        cv.put("data", newFreeze.toString());
                        // cache_time is written, but loading reads only date_id and data, so
                        // expiry is judged from freezeTime inside the text.
                        cv.put("cache_time", System.currentTimeMillis());
                        long update = writableDatabase.update("motivate_freeze_ad_database", cv, "date_id= ?" , new String[]{dateId});
                        if (update<=0){
                            Logger.logError(String.valueOf(update));
                        }
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("date_id", dateId);
                        cv.put("data", newFreeze.toString());
                        cv.put("cache_time", System.currentTimeMillis());
                        long insert = writableDatabase.insert("motivate_freeze_ad_database", "date_id", cv);
                        if (insert<=0){
                            Logger.logError(String.valueOf(insert));
                        }
                    }

                } catch (Exception e) {
                    Logger.logError(e);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                }
            }
        }
        synchronized (lock) {
            freezeMap.put(dateId, newFreeze);
        }
    }

    /**
     * The table work runs outside lock and only the final merge takes it, so getFreeze callers are
     * not held up by the query.
     */
    public final void loadFromDatabase() {
        if (SdkBridge.getInstance().context != null) {
            Context context = SdkBridge.getInstance().context;
            DatabaseHelper.getInstance(context).getWritableDatabase();
            Map<String, FreezeInfo> tmpMap = new HashMap<>();
            Cursor cursor = null;
            try {
                cursor = DatabaseHelper.getInstance(context).query("motivate_freeze_ad_database", new String[]{"date_id", "data"}, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String dateId = cursor.getString(cursor.getColumnIndex("date_id"));
                        String storeStr = cursor.getString(cursor.getColumnIndex("data"));
                        if (!TextUtils.isEmpty(storeStr)) {
                            // A row whose text fails to parse throws into the outer catch and ends
                            // the scan. Rows read before it are still merged, and later rows wait
                            // for the next load.
                            JSONObject jsonObject = new JSONObject(storeStr);
                            int duration = jsonObject.optInt("freezeDuration", 0);
                            long freezeTime = jsonObject.optLong("freezeTime", 0);
                            String reason = jsonObject.optString("freezeReason", "in request freeze");
                            if (duration > 0 && freezeTime > 0) {
                                long spaceTime = System.currentTimeMillis() - freezeTime;
                                // Example: freezeTime 1000 and duration 5000 checked at 4000 leave
                                // 2000 ms, so the row is kept. Checked at 7000, it has run out and
                                // falls through to the delete.
                                if (spaceTime > 0 && (duration - spaceTime) > 0) {
                                    FreezeInfo freezeInfo = new FreezeInfo(duration, freezeTime, reason);
                                    tmpMap.put(dateId, freezeInfo);
                                    // In a do-while, continue jumps to the moveToNext condition,
                                    // so kept rows skip the delete and the loop still advances.
                                    continue;
                                }
                            }
                        }
                        // 无效或已过期的记录从数据库删除
                        try {
                            SQLiteDatabase readableDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
                            int delete = readableDatabase.delete("motivate_freeze_ad_database", "date_id= ?" , new String[]{dateId});
                            if (delete<=0){
                                Logger.logError(String.valueOf(delete));
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        } 
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.logError(e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
            // 更新内存中的freezeMap
            // Freezes saved in memory before this load are kept over the table's rows.
            synchronized (lock) {
                tmpMap.putAll(freezeMap);
                freezeMap = tmpMap;
            }
        }else {
            // With no context yet, the whole load is retried a second later on the io pool,
            // repeating until a context appears.
            Executors.ioPool.schedule(1L, TimeUnit.SECONDS).execute(new Runnable() {
                @Override
                public void run() {
                    loadFromDatabase();
                }
            });
        }
    }

    /**
     * Expiry is not checked here. An entry for the id is removed only when its reason is exactly
     * "in timeout freeze", so other freezes keep applying until they run out.
     */
    public void removeTimeoutFreeze(String dateId) {
        FreezeInfo freezeInfo = getFreeze(dateId);
        if (freezeInfo == null) {
            return;
        }
        String freezeReason = freezeInfo.freezeReason;
        if (TextUtils.isEmpty(freezeReason)){
            return;
        }
        if (freezeReason.equals("in timeout freeze")){
            if (SdkBridge.getInstance().context!=null){
                Context context = SdkBridge.getInstance().context;
                DatabaseHelper.getInstance(context).getWritableDatabase();
                try {
                    SQLiteDatabase readableDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
                    int delete = readableDatabase.delete("motivate_freeze_ad_database", "date_id= ?" , new String[]{dateId});
                    if (delete<=0){
                        Logger.logError(String.valueOf(delete));
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                } 
            }
        }else {
            return;
        }
        // The memory entry is removed even when no context allowed the row delete, so a later load
        // could bring back a freeze that has not yet expired.
        synchronized (lock) {
            freezeMap.remove(dateId);
        }
    }
}

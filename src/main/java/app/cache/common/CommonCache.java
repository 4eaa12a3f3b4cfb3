/*
 * Keeps one JSON string cached in a SQLite table together with the time it was saved, and hands it
 * back through a callback only if it is young enough. saveData empties the table and inserts a row
 * with a random id, the string and the current millisecond time. loadData scans the rows, reports
 * the first one that passes the age test, and reports null otherwise. Both get their database from
 * the shared DatabaseHelper instance for the given context.
 */
package app.cache.common;

import app.core.callback.ValueCallback;
import app.core.db.DatabaseHelper;
import app.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.UUID;

public class CommonCache {
    public final String tableName;
    public final Context context;
    public final SQLiteDatabase database;

    public void saveData(String jSONData) {
        // A null or empty string is ignored, so the entry already stored stays in place.
        if (!TextUtils.isEmpty(jSONData)) {
            // Only one cached entry is kept: clear the table before inserting.
            try {
                // A failed delete is only logged, and the insert below still runs.
                DatabaseHelper.getInstance(this.context).getReadableDatabase().delete(this.tableName, null, null);
            } catch (Exception ex) {
                Logger.logError(ex);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("date_id", UUID.randomUUID().toString());
            contentValues.put("data", jSONData);
            contentValues.put("cache_time", System.currentTimeMillis());
            this.database.insert(this.tableName, "date_id", contentValues);
        }
    }

    public CommonCache(Context context) {
        this.tableName = "motivate_common_database";
        this.context = context;
        this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The callback gets the cached string, or null when no row qualifies or the query throws; a
     * null callback is allowed.
     */
    public void loadData(ValueCallback<String> cacheLoadListener, long maxAge) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(this.context).query(this.tableName, new String[]{"data", "cache_time"}, null, null);
            String data;
            long currentCacheTime;
            long currentTime;
            if (cursor != null && cursor.getCount() > 0) {
                // Extra rows are only logged; the loop still checks the rows in order and takes
                // the first that passes.
                if (cursor.getCount() > 1) {
                    Logger.logError("priority config error");
                }
                cursor.moveToFirst();
                do {
                    data = cursor.getString(cursor.getColumnIndex("data"));
                    currentCacheTime = cursor.getLong(cursor.getColumnIndex("cache_time"));
                    currentTime = System.currentTimeMillis();
                    // A maxAge of 0 accepts any non-empty entry regardless of its age.
                    if (maxAge == 0) {
                        if (!TextUtils.isEmpty(data)) {
                            if (cacheLoadListener != null) {
                                cacheLoadListener.onResult(data);
                            }
                            return;
                        }
                    } else if (currentCacheTime > 0) {
                        long interval = currentTime - currentCacheTime;
                        // Example: saved at 1000 and read at 6000 gives an interval of 5000, which
                        // passes with maxAge 5000 and fails with 4999. A read in the same
                        // millisecond, or a clock set back, gives an interval of zero or less and
                        // is rejected. A negative maxAge rejects every row.
                        if (interval > 0 && interval <= maxAge && !TextUtils.isEmpty(data)) {
                            if (cacheLoadListener != null) {
                                cacheLoadListener.onResult(data);
                            }
                            return;
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cacheLoadListener != null) {
                cacheLoadListener.onResult(null);
            }
        } catch (Exception e) {
            Logger.logError(e);
            if (cacheLoadListener != null) {
                cacheLoadListener.onResult(null);
            }
        } finally {
            // Runs on every path, including the early returns after a hit, so the cursor is always
            // released.
            closeQuietly(cursor);
        }
    }

    /**
     * Close errors are logged rather than thrown, so nothing escapes the finally block in
     * loadData.
     */
    public final void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}

/*
 * Persists CacheEntry objects in one SQLite table with date_id, data and cache_time columns,
 * reached through the DatabaseHelper singleton. load reads the rows for a list of ids and hands
 * them to a callback, rebuilding each entry with its stored time so freshness reflects when it was
 * saved. save updates rows whose key already exists and inserts the rest. Reads go through
 * DatabaseHelper.query, while writes use the writable database held since construction.
 */
package app.store;

import app.core.callback.ValueCallback;
import app.core.db.DatabaseHelper;
import app.cache.CacheEntry;
import app.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CacheStore {

    public final String tableName = "motivate_adjust_database";
    public final SQLiteDatabase database;
    public final Context context;

    public CacheStore(Context context) {
        this.context = context;
        // The writable handle is opened once here and reused by every save.
        this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Builds "date_id in (...)" with one item per id: the given placeholder, or the id quoted when
     * placeholder is null. For ["a","b"] with "?" it gives "date_id in (?,?)". A null or empty list gives
     * "".
     */
    public final String buildInClause(List<String> ids, String placeholder) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            sb.append("date_id");
            sb.append(" in (");
            for (String id : ids) {
                if (placeholder == null) {
                    sb.append("'");
                    sb.append(id);
                    sb.append("'");
                } else {
                    sb.append(placeholder);
                }
                sb.append(",");
            }
            // Drops the comma written after the last item before the closing bracket.
            sb = sb.delete(sb.length() - 1, sb.length());
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Runs callback synchronously before returning. It receives the rows found, an empty list when
     * none match, or null when the query throws. Ids with no row are simply absent, so callers
     * compare sizes to find misses.
     */
    public void load(ValueCallback<List<CacheEntry>> callback, List<String> list) {
        Cursor cursor = null;
        try {
            List<CacheEntry> entries = new ArrayList<>();
            // Placeholders and arguments come from the same list, so their counts always match. An
            // empty list would give no selection at all, and so every row: it reads none.
            cursor = list.isEmpty() ? null : DatabaseHelper.getInstance(this.context).query(tableName, new String[]{"date_id", "data", "cache_time"}, buildInClause(list, "?"), list.toArray(new String[0]));
            if (!(cursor == null || cursor.getCount() <= 0)) {
                cursor.moveToFirst();
                do {
                    String key = cursor.getString(cursor.getColumnIndex("date_id"));
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    long cachedAt = cursor.getLong(cursor.getColumnIndex("cache_time"));
                    // Passing the stored cache_time rather than now means an old row comes back
                    // stale.
                    entries.add(new CacheEntry(key, data, cachedAt));
                } while (cursor.moveToNext());
            }
            if (callback != null) {
                callback.onResult(entries);
            }
        } catch (Exception e) {
            Logger.logError(e);
            if (callback != null) {
                callback.onResult(null);
            }
        } finally {
            // Runs on both the normal and the failure path; closeCursor ignores null.
            closeCursor(cursor);
        }
    }

    /**
     * Close errors are logged and swallowed, so the finally blocks that call this do not throw
     * from it.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * A null or empty list does nothing. Every stored key is read first so each entry can choose
     * update or insert. If that read fails, storedKeys stays empty and every entry is inserted.
     */
    public void save(List<CacheEntry> list) {
        if (list != null && list.size() != 0) {
            List<String> storedKeys = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = DatabaseHelper.getInstance(this.context).query(tableName, new String[]{"date_id"}, null, null);
                if (!(cursor == null || cursor.getCount() <= 0)) {
                    cursor.moveToFirst();
                    do {
                        storedKeys.add(cursor.getString(cursor.getColumnIndex("date_id")));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.logError(e);
            } finally {
                closeCursor(cursor);
            }
            for (CacheEntry entry : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("date_id", entry.key);
                contentValues.put("data", entry.data);
                contentValues.put("cache_time", Long.valueOf(entry.cachedAt));
                long row;
                if (storedKeys.contains(entry.key)) {
                    row = this.database.update(tableName, contentValues, "date_id= ?", new String[]{entry.key});
                    Logger.logInfo("update " + row + "  " + entry.toString());
                } else {
                    // SQLiteDatabase.insert returns -1 on error; here the row id is only logged.
                    row = this.database.insert(tableName, "date_id", contentValues);
                    Logger.logInfo("insert " + row + "  " + entry.toString());
                }
            }
        }
    }
}

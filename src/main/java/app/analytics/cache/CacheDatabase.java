/*
 * Stores JSON strings in a SQLite table, each under a protocol code and the time it was saved. It
 * reads back the non-empty ones saved within the last 72 hours and can remove all rows for a code.
 * The database comes from DatabaseHelper, using the context Analytics held when this object was
 * built. Every operation logs its exceptions instead of throwing them.
 */
package app.analytics.cache;

import app.analytics.Analytics;
import app.core.db.DatabaseHelper;
import app.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheDatabase {
  /**
   * 上下文
   */
  public Context context = Analytics.getInstance().context;

  /**
   * 分析数据表名称
   */
  public String tableName = "motivate_analysis_database";

  /**
   * 保存数据
   *
   * @param protocolCode
   * @param json
   */
  public long save(String protocolCode, String json) {
    // Stays -1 if anything throws, so callers see the same value as a failed insert.
    long row = -1;

    try {
      ContentValues values = new ContentValues();

      values.put("protocol_code", protocolCode);
      values.put("data", json);
      values.put("cache_time", System.currentTimeMillis());

      SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

      // "data" is passed as the null-column hack of SQLiteDatabase.insert; it never takes effect
      // here because values always holds three columns.
      row = db.insert(tableName, "data", values);
      Logger.logInfo(String.valueOf(row));
    } catch (Exception e) {
      Logger.logError(e);
    }

    return row;
  }

  /**
   * 读取三天内的缓存数据
   *
   * @param  protocolCode
   */
  public List<String> load(String protocolCode) {
    List<String> result = new ArrayList<>();

    Cursor cursor = null;
    try {
      cursor = DatabaseHelper.getInstance(context).query(
        tableName,
        new String[]{"data"},
        "cache_time >= ? and protocol_code = ?",
        new String[]{String.valueOf(System.currentTimeMillis() - (72 * 3600 * 1000)),protocolCode}
      );

      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();

        do {
          String value = cursor.getString(cursor.getColumnIndex("data"));

          // Null or empty data cells are dropped, so the list can be shorter than the cursor's row
          // count.
          if (!TextUtils.isEmpty(value))
            result.add(value);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      Logger.logError(e);
    } finally {
      // Runs on both the normal and the exception path, so the cursor is closed even when reading
      // fails part way.
      closeCursor(cursor);
    }

    return result;
  }

  /**
   * 关闭游标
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
   * 删除
   *
   * @param protocolCode
   */
  public void delete(String protocolCode) {
    try {
      SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

      // Removes every row for the code, whatever its cache_time.
      db.delete(tableName, "protocol_code=?", new String[]{protocolCode});
    } catch (Exception e) {
      Logger.logError(e);
    }
  }
}

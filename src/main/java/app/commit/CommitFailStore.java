/*
 * Keeps a local SQLite table of failed commits, one row per date_id with gold, event name, cache
 * time and a retry counter. insertFailure writes rows and queryPending reads those whose
 * retry_time is at most 2. incrementRetry adds one to the counter for given ids, either directly
 * or through scheduleIncrement on the I/O pool. The task classes in this package share tableName
 * and context, and reuse buildInClause and closeCursor.
 */
package app.commit;

import app.core.AppContext;
import app.core.task.Executors;
import app.core.task.SafeRunnable;
import app.core.db.DatabaseHelper;
import app.model.CommitFailBean;
import app.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CommitFailStore {
    /**
     * Result channel for the tasks in this package: a pending list, a gold sum, or an inserted row
     * id as text.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailure(String msg);
    }


    public String tableName = "motivate_commit_fail_database";
    /**
     * Captured once from the app-wide context when the store is built; each database call here and
     * in the tasks opens the helper with it.
     */
    public final Context context = AppContext.getInstance().context;

    public void scheduleIncrement(final List<String> dateIds) {
        // Null or empty lists return before a task is queued, so incrementRetry never gets an
        // empty id list from this path.
        if (dateIds == null || dateIds.size() == 0) {
            return;
        }

        SafeRunnable task = new SafeRunnable() {
            @Override
            public void doWork() {
                incrementRetry(dateIds);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.logError(throwable);
            }

            @Override
            public void onFinish() {

            }
        };
        // Runs off the caller's thread; failures are only logged, so the caller gets no result
        // either way.
        Executors.ioPool.execute(task);
    }

    public final long insertFailure(String dateId, CommitFailBean failBean) {
        long ret = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("date_id", dateId);
            values.put("gold", failBean.gold);
            values.put("event_name", failBean.eventName);
            values.put("cache_time", System.currentTimeMillis());
            values.put("retry_time", failBean.retry);

            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            // insert returns the new row id, or -1 when SQLite rejects the row; "gold" is passed
            // as the null-column hack.
            ret = helper.getWritableDatabase().insert(tableName, "gold", values);
            Logger.logInfo(String.valueOf(ret));
        } catch (Exception e) {
            Logger.logError(e);
        }
        // Stays -1 when anything throws, including a null failBean.
        return ret;
    }

    /**
     * With replace "?" and ids ["a","b"] this gives "date_id in (?,?)"; with replace null it gives
     * "date_id in ('a','b')"; a null or empty list gives an empty string.
     */
    public final String buildInClause(List<String> dateIds, String replace) {
        StringBuilder where = new StringBuilder();
        if (dateIds != null && dateIds.size() > 0) {
            where.append("date_id");
            where.append(" in (");
            for (String dateId : dateIds) {
                if (replace == null) {
                    where.append("'").append(dateId).append("'").append(",");
                } else {
                    where.append(replace).append(",");
                }
            }
            where = where.delete(where.length() - 1, where.length());
            where.append(")");
        }

        return where.toString();
    }

    public final List<CommitFailBean> queryPending() {
        List<CommitFailBean> ret = new ArrayList<CommitFailBean>();

        Cursor cursor = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            // Only rows with retry_time at most 2 are read; rows above that are left for
            // DeleteExhaustedTask.
            cursor = helper.query(tableName, null, "retry_time" + "<= ?", new String[] {
                    String.valueOf(2)
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // moveToFirst has already positioned on the first row, so the do-while reads it
                // before moveToNext advances.
                do {
                    int gold = cursor.getInt(cursor.getColumnIndex("gold"));
                    String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
                    String dateId = cursor.getString(cursor.getColumnIndex("date_id"));
                    int retry = cursor.getInt(cursor.getColumnIndex("retry_time"));
                    ret.add(new CommitFailBean(dateId, gold, eventName, retry));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {

            // Runs on success and on exception; the list then holds whatever rows were read before
            // any failure.
            closeCursor(cursor);
        }
        return ret;
    }

    public final void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Example: ids ["a","b"] give "UPDATE motivate_commit_fail_database SET retry_time=retry_time
     * + 1 WHERE date_id in (?,?)", with the ids bound in order.
     */
    public final void incrementRetry(List<String> dateIds) {
        try {
            StringBuilder where = new StringBuilder();
            where.append("UPDATE ").append(tableName).append(" SET ").append("retry_time").append("=")
                    .append("retry_time").append(" + 1");
            where.append(" WHERE ").append(buildInClause(dateIds, "?"));

            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            // The placeholder count matches dateIds.size(), because buildInClause emits one "?"
            // per id.
            helper.getWritableDatabase().execSQL(where.toString(), dateIds.toArray());
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

}

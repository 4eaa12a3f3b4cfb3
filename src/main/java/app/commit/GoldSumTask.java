/*
 * Background task that sums gold over the pending failed commits, those with retry_time at most 2,
 * and reports the total as an Integer through the callback.
 */
package app.commit;

import app.core.task.SafeRunnable;
import app.core.db.DatabaseHelper;
import app.util.Logger;

import android.database.Cursor;

public class GoldSumTask extends SafeRunnable {

    public final CommitFailStore store;
    public final CommitFailStore.ResultCallback callback;

    public GoldSumTask(CommitFailStore store, CommitFailStore.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        Cursor cursor = null;
        try {
            String sql = "SELECT SUM(gold) AS " + "amount" + " FROM " + store.tableName + " WHERE "
                    + "retry_time" + "<=2";
            DatabaseHelper helper = DatabaseHelper.getInstance(store.context);
            cursor = helper.getWritableDatabase().rawQuery(sql, null);
            // An aggregate with no GROUP BY yields exactly one row even when no row matches, so
            // moveToFirst always has a row to read.
            cursor.moveToFirst();
            Integer sum = cursor.getInt(cursor.getColumnIndex("amount"));
            // A null callback here means the sum is computed and then dropped.
            if (callback != null) {
                callback.onSuccess(sum);
            }
        } catch (Exception e) {
            // Errors thrown inside doWork are reported here through the callback, and the finally
            // block still closes the cursor.
            Logger.logError(e);
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        } finally {
            store.closeCursor(cursor);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.logError(throwable);
        callback.onFailure(throwable.toString());
    }

    @Override
    public void onFinish() {

    }
}

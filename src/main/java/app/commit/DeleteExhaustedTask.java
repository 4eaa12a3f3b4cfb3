/*
 * Background task that removes each failed-commit row whose retry_time is above 2, the rows that
 * queryPending and GoldSumTask no longer read, and logs the count.
 */
package app.commit;

import app.core.task.SafeRunnable;
import app.core.db.DatabaseHelper;
import app.util.Logger;

public class DeleteExhaustedTask extends SafeRunnable {

    public final CommitFailStore store;

    public DeleteExhaustedTask(CommitFailStore store) {

        this.store = store;
    }

    @Override
    public void doWork() {
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(store.context);
            // Same threshold as the reads but with strict greater-than, so a row at exactly 2 is
            // kept.
            int ret = helper.getReadableDatabase().delete(store.tableName, "retry_time" + ">?", new String[] {
                    String.valueOf(2)
            });
            Logger.logInfo(String.valueOf(ret));
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.logError(throwable);
    }

    @Override
    public void onFinish() {

    }
}

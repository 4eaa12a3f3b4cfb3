/*
 * Background task that deletes the failed-commit rows whose date_id is in the given list, binding
 * each id to one "?" from buildInClause, and logs how many rows were removed.
 */
package app.commit;

import app.core.task.SafeRunnable;
import app.core.db.DatabaseHelper;
import app.util.Logger;

import java.util.List;

public class DeleteCommitsTask extends SafeRunnable {

    public final CommitFailStore store;
    public final List dateIds;

    public DeleteCommitsTask(CommitFailStore store, List dateIds) {
        this.store = store;
        this.dateIds = dateIds;
    }

    @Override
    public void doWork() {
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(store.context);
            // The ids are copied into a String[] for binding, so each element of the raw list must
            // be a String or toArray throws ArrayStoreException, which is caught and logged.
            int ret = helper.getReadableDatabase().delete(store.tableName, store.buildInClause(dateIds, "?"),
                    (String[]) dateIds.toArray(new String[]{}));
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

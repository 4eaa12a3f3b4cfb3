/*
 * Background task that stores one failed commit through insertFailure and reports the new row id,
 * as text, through the optional callback.
 */
package app.commit;

import app.core.task.SafeRunnable;
import app.model.CommitFailBean;
import app.util.Logger;

public class InsertCommitTask extends SafeRunnable {

    public final CommitFailStore store;
    public final String dateId;
    public final CommitFailBean failBean;
    public final CommitFailStore.ResultCallback callback;

    public InsertCommitTask(CommitFailStore store, String dateId, CommitFailBean failBean, CommitFailStore.ResultCallback callback) {
        this.store = store;
        this.dateId = dateId;
        this.failBean = failBean;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        // Interned strings give one lock object per distinct id value, so inserts for the same
        // dateId run one at a time while other ids proceed.
        synchronized (dateId.intern()) {
            long ret = store.insertFailure(dateId, failBean);
            if (callback != null) {
                // insertFailure returns -1 both when SQLite rejects the row and when it catches an
                // exception.
                if (ret == -1) {
                    callback.onFailure(String.valueOf(ret));
                } else {
                    callback.onSuccess(String.valueOf(ret));
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (callback != null) {
            callback.onFailure(throwable.getMessage());
        }
        Logger.logError(throwable);
    }

    @Override
    public void onFinish() {

    }
}

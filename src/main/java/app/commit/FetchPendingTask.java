/*
 * Background task that loads the pending failed commits and hands the list to the callback.
 */
package app.commit;

import app.core.task.SafeRunnable;
import app.util.Logger;

public class FetchPendingTask extends SafeRunnable {

    public final CommitFailStore store;
    public final CommitFailStore.ResultCallback callback;

    public FetchPendingTask(CommitFailStore store, CommitFailStore.ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        // queryPending catches its own errors, so a database failure arrives here as an empty or
        // partial list through onSuccess.
        callback.onSuccess(store.queryPending());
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

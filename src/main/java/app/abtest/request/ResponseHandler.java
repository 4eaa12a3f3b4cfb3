/*
 * Stores the value passed to onResult as the task's googleId, then submits the task to the IO
 * pool, so the task starts with that id already set.
 */
package app.abtest.request;

import app.core.callback.ValueCallback;
import app.core.task.Executors;

import androidx.annotation.NonNull;

public class ResponseHandler implements ValueCallback {

    public final StrategyTask task;

    public ResponseHandler(StrategyTask task) {
        this.task = task;
    }

    @Override
    public void onResult(@NonNull final Object data) {
        task.googleId = (String) data;
        Executors.ioPool.execute(task);
    }
}

/*
 * Holds the name, listener, executor and error chain that a TaskRunnable reads when it is built.
 */
package app.core.task;

import java.util.concurrent.Executor;

public final class TaskConfig {
    public String tag;
    public TaskListener listener;
    public long timeoutMillis;
    public Executor executor;
    public ResultHolder errorCallback;
}

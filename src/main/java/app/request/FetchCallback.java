/*
 * Receives the string from CryptoUtils.fetchGaid, stores it as the task's groupId, then queues the
 * task on the I/O pool, so every request carries it.
 */
package app.request;

import app.core.callback.ValueCallback;
import app.core.task.Executors;

public class FetchCallback implements ValueCallback<String> {

    public final RemoteFetchTask owner;

    public FetchCallback(RemoteFetchTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String groupId) {
        this.owner.groupId = groupId;
        Executors.ioPool.execute(this.owner);
    }
}

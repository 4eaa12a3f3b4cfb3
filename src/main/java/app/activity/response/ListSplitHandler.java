/*
 * Settles a batch upload of stored commit records, with the request carrying its list of request
 * ids as the extra value. On success, each id that appears in the reply body is deleted from the
 * CommitFailStore on the IO pool, and the remaining ids are scheduled for another upload. A
 * failure reschedules the whole batch.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import app.commit.CommitFailStore;
import app.commit.DeleteCommitsTask;
import app.util.Logger;

import app.core.task.Executors;

import offerwall.http.TypedRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * list拆分的回调
 */
public final class ListSplitHandler implements TypedRequest.TypedCallback {
    public final ResultCallback callback;

    public ListSplitHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body, Object extra) {
        // The extra must be a List of String ids, or this cast fails.
        List<String> requestIds = (List<String>) extra;
        // 请求成功，根据返回的body来判断哪些记录已提交
        List<String> submitted = new ArrayList<>();
        List<String> retry = new ArrayList<>();
        for (String requestId : requestIds) {
            // This is a plain substring test. With ids [a1, b2] and a body containing "a1", a1
            // counts as submitted and b2 is retried.
            if (body.contains(requestId))
                submitted.add(requestId);
            else
                retry.add(requestId);
        }
        CommitFailStore store = new CommitFailStore();
        if (submitted.size() != 0) {
            // 删除已经成功提交了的记录
            Executors.ioPool.execute(new DeleteCommitsTask(store, submitted));
        }
        // 未提交的记录稍后继续上传
        store.scheduleIncrement(retry);
        // Success is reported at once, before the background deletion finishes.
        if (callback != null)
            callback.onSuccess(0);
    }

    @Override
    public void onError(int code, Throwable throwable, Object extra) {
        // Unlike onFailure, this path does not reschedule the ids.
        Logger.logInfo(throwable);
        if (callback != null) callback.onFailure("");
    }

    @Override
    public void onFailure(int code, Throwable throwable, Object extra) {
        List<String> requestIds = (List<String>) extra;
        Logger.logInfo(throwable);
        CommitFailStore store = new CommitFailStore();
        // 稍后继续上传
        store.scheduleIncrement(requestIds);
        if (callback != null) callback.onFailure("");
    }
}

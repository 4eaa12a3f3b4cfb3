/*
 * Handles the reply to a gold-award request. A success refreshes the balances through AccountApi,
 * and a ProgressForwarder passes the new gold count to the CodeCallback. An error or failure
 * instead records the transaction in the CommitFailStore on the IO pool for a later upload. Once
 * that insert ends, whether or not it worked, the balance is refreshed.
 */
package app.activity.response;

import app.core.task.Executors;

import app.commit.CommitFailStore;
import app.commit.InsertCommitTask;
import app.model.CommitFailBean;
import app.promo.AccountApi;
import app.util.Logger;

import com.calnorex.AdSdk;

import offerwall.http.TypedRequest;
import offerwall.params.GoldTransaction;

/**
 * 获取收益的回调
 */
public final class TaskRewardHandler implements TypedRequest.TypedCallback {
    public final AdSdk.CodeCallback listener;

    /**
     * Does the same as the instance notifyListener, in a form the anonymous callback in
     * handleFailure can call. Skipping a null listener keeps ProgressForwarder from calling
     * through null.
     */
    public static void notifyListener(TaskRewardHandler handler) {
        if (handler.listener != null) {
            AccountApi.getInstance().fetchBalances(new ProgressForwarder(handler));
        }
    }

    public TaskRewardHandler(AdSdk.CodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int code, String body, Object extra) {
        notifyListener();
    }

    @Override
    public void onError(int code, Throwable throwable, Object extra) {
        // The extra must be the GoldTransaction that was sent with the request.
        handleFailure(throwable, (GoldTransaction) extra);
    }

    public void notifyListener() {
        if (listener != null) {
            AccountApi.getInstance().fetchBalances(new ProgressForwarder(this));
        }
    }

    @Override
    public void onFailure(int code, Throwable throwable, Object extra) {
        handleFailure(throwable, (GoldTransaction) extra);
    }

    public final void handleFailure(Throwable throwable, GoldTransaction transaction) {
        Logger.logInfo(throwable);
        CommitFailStore store = new CommitFailStore();
        CommitFailStore.ResultCallback failCallback = new CommitFailStore.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                TaskRewardHandler.notifyListener(TaskRewardHandler.this);
            }

            @Override
            public void onFailure(String message) {
                TaskRewardHandler.notifyListener(TaskRewardHandler.this);
            }
        };

        String requestId = transaction.requestId;
        // The same request id identifies the stored record and is given to the insert task.
        CommitFailBean fail = new CommitFailBean(requestId, transaction.amount, transaction.eventName, 0);
        Executors.ioPool.execute(new InsertCommitTask(store, requestId, fail, failCallback));
    }
}

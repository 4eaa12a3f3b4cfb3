/*
 * Wraps the rewards server's account endpoints: reading the balance, uploading locally stored gold
 * records that failed to send, posting a single award, listing withdrawal amount types and
 * submitting a withdrawal. Each URL is the REWARDS_API_HOST system property, or its built-in
 * default, plus a fixed path. Each call builds an HTTP request and attaches a handler object that
 * wraps the caller's callback, so results arrive asynchronously. The instance holds no state of
 * its own, and the lazily created singleton is the usual way in. The balance read and the batch
 * upload both read the local store through tasks on the io pool.
 */
package app.promo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calnorex.AdSdk.CodeCallback;
import com.calnorex.AdSdk.CountCallback;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.Callback;
import app.core.callback.ValueCallback;
import app.core.callback.ResultCallback;
import app.core.callback.ActionCallback;
import app.core.task.Executors;
import app.util.AesCipher;
import app.util.Logger;
import app.core.AppContext;
import app.commit.CommitFailStore;
import app.commit.FetchPendingTask;
import app.commit.GoldSumTask;
import app.model.CommitFailBean;
import app.activity.response.WithdrawTypesHandler;
import app.activity.response.CallbackAdapter;
import app.activity.response.GoldBalanceHandler;
import app.activity.response.ListSplitHandler;
import app.activity.response.TaskRewardHandler;
import app.turntable.callback.WithdrawTypesCallback;
import offerwall.http.HttpRequest;
import offerwall.http.TokenRequest;
import offerwall.http.TypedRequest;
import offerwall.params.GoldTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AccountApi {

    public AccountApi() {
        Context context = AppContext.getInstance().context;
    }

    /**
     * Volatile, so that with the double-checked locking in getInstance another thread never sees a
     * partly built instance.
     */
    public static volatile AccountApi instance;
    public static AccountApi getInstance() {
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * Works in two stages. The server balance arrives first through GoldBalanceHandler and
     * GoldCallback. GoldSumTask then runs on the io pool over a new CommitFailStore, and its
     * result reaches GoldIncrementCallback, which already holds the listener and the server
     * balance.
     */
    public void fetchBalances(final CountCallback listener) {
        GoldCallback callback = new GoldCallback(new ValueCallback<Integer>() {
            @Override
            public void onResult(Integer balance) {
                GoldIncrementCallback pendingCallback = new GoldIncrementCallback(listener, balance);
                Executors.ioPool.execute(new GoldSumTask(new CommitFailStore(), new IntegerCallbackAdapter(pendingCallback)));
            }
        });
        TokenRequest request = new TokenRequest(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/account/balances", HttpRequest.HttpMethod.GET);
        request.setCallback(new GoldBalanceHandler(callback));
        request.requestWithToken(true);
    }
    /**
     * 同步所有发放失败的金币到服务器
     */
    public void syncBalances(final Callback callback) {

        // Receives what FetchPendingTask read from the store and turns it into upload batches.
        // Both the empty case and the failure case still complete the caller's callback, so a
        // caller waiting on onComplete is always released.
        CommitFailStore.ResultCallback pendingCallback = new CommitFailStore.ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // A null or empty list means nothing to upload, and the callback completes at
                // once.
                List<CommitFailBean> pending = (List<CommitFailBean>) data;
                if (pending != null && pending.size() > 0) {
                    final List<List<CommitFailBean>> subLists = splitIntoBatches(pending);
                    // A one-element array serves as a counter the anonymous callbacks can change.
                    // Each batch response, success or failure, lowers it, and the caller completes
                    // when it reaches zero. For example, 23 records give 3 batches, and onComplete
                    // fires after the third response.
                    final int []size = new int[]{subLists.size()};

                    for (List<CommitFailBean> batch : subLists) {
                        ResultCallback batchCallback = new ResultCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                size[0]--;
                                if (callback != null && size[0] <= 0) {
                                    callback.onComplete();
                                }
                            }
                            @Override
                            public void onFailure(String error) {
                                size[0]--;
                                if (callback != null && size[0] <= 0) {
                                    callback.onComplete();
                                }
                            }
                        };
                        // The body holds each record's gold, event name and date id, and the date
                        // ids alone go on the request through setData for ListSplitHandler.
                        JSONArray array = new JSONArray();
                        List<String> ids = new ArrayList<>();
                        for (CommitFailBean item : batch) {
                            array.put(new GoldTransaction(item.getGold(), item.getEventName(), item.getDateId()).toJson());
                            ids.add(item.getDateId());
                        }
                        TypedRequest<List<String>> request = new TypedRequest<>(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/account/dbalances", HttpRequest.HttpMethod.POST);
                        request.setData(ids);
                        request.setBody(array.toString());
                        request.setCallback(new ListSplitHandler(batchCallback));
                        // Batches are sent one after another without waiting for replies, so their
                        // responses can arrive in any order.
                        request.requestWithToken(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }


            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
        Executors.ioPool.execute(new FetchPendingTask(new CommitFailStore(), pendingCallback));
    }

    /**
     * Cuts the list into consecutive sublists of at most 10. For 23 items the loop gives [0,10),
     * [10,20) and [20,23), because stop is clamped to the size. The pieces are subList views of
     * the input, so a structural change to the input list afterwards invalidates them. A null or
     * empty input gives an empty result.
     */
    public final List<List<CommitFailBean>> splitIntoBatches(List<CommitFailBean> list) {
        List<List<CommitFailBean>> result = new ArrayList<>();
        int maxSize = 10;
        if (list == null || list.size() == 0) {
            return result;
        } else {
            for (int i = 0; i < list.size(); i += maxSize) {
                int stop = i + maxSize;
                result.add(list.subList(i, stop > list.size() ? list.size() : stop));
            }
        }
        return result;
    }

    public void postBalance(final CodeCallback callback, final int amount, final String eventName) {
        // When the ConfigHolder flag is set, the caller gets code 0 and nothing is sent.
        if (ConfigHolder.getInstance().enabled) {
            if (callback != null) {
                callback.onCode(0);
            }
            Logger.logError("no umk");
            return;
        }
        // The server expects an array even for one transaction, so the single GoldTransaction is
        // wrapped in a one-element JSON array.
        TypedRequest<GoldTransaction> request = new TypedRequest<>(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/account/dbalances", HttpRequest.HttpMethod.POST);
        GoldTransaction transaction = new GoldTransaction(amount, eventName);
        JSONArray array = new JSONArray();
        array.put(transaction.toJson());
        request.setBody(array.toString());
        request.setData(transaction);
        request.setCallback(new TaskRewardHandler(callback));
        request.requestWithToken(false);
    }

    /**
     * Fetches the amount types, and WithdrawTypesHandler delivers them to the callback, which
     * HomeDataManager uses to fill its cache.
     */
    public void fetchWithdrawAmountTypes(WithdrawTypesCallback callback) {
        TokenRequest request = new TokenRequest(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/withdrawals/amountType", HttpRequest.HttpMethod.GET);
        request.setCallback(new WithdrawTypesHandler(callback));
        request.requestWithToken(true);
    }


    /**
     * Builds a query from the payment fields. paymentName is added only when it is non-empty, and
     * validateWa only when it equals 1. The query is encrypted into a single cdata parameter, and
     * the plaintext query is signed. Because the parameters come from a HashMap, their order in
     * the query is unspecified, and both the cipher text and the signature cover whatever order
     * results.
     */
    public void requestWithdraw(ActionCallback listener, String paymentCode, String amount, String paymentAccount, String paymentName, int validateWa) {
        Uri.Builder builder = Uri.parse(System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/withdrawals").buildUpon();
        Map<String, Object> params = new HashMap<>();
        params.put("paymentTypeCode", paymentCode);
        params.put("paymentAmount", amount);
        params.put("paymentAccount", paymentAccount);
        if (!TextUtils.isEmpty(paymentName)) {
            params.put("paymentName", paymentName);
        }
        if (validateWa == 1) {
            params.put("validateWa", validateWa);
        }
        params.put("t", System.currentTimeMillis());
        for (Map.Entry<String, Object> item : params.entrySet()) {
            builder.appendQueryParameter(item.getKey(), String.valueOf(item.getValue()));
        }
        builder.appendQueryParameter("t", String.valueOf(System.currentTimeMillis()));
        final String url = builder.toString();
        // The builder always has at least the t parameter, so the split on '?' always yields a
        // second element holding the raw query.
        String query = url.split("[?]")[1];
        String request = System.getProperty("REWARDS_API_HOST", "https://api.rewards.example") + "/api/v1/withdrawals";
        try {
            // the whole query string is sent encrypted as a single cdata parameter
            request = url.replace(query,
                    String.format("cdata=%s", AesCipher.encryptToBase64(query, System.getProperty("AES_KEY_PLACEHOLDER", "AES_KEY_PLACEHOLDER"), System.getProperty("AES_IV_PLACEHOLDER", "AES_IV_PLACEHOLDER"))));
        } catch (Exception e) {
            // If encryption throws, request keeps its initial value, the bare endpoint with no
            // query, and the signature below is still computed.
            Logger.logError(e);
        }

        TokenRequest vRequest = new TokenRequest(request, HttpRequest.HttpMethod.POST);
        // The signature covers the plaintext query, not the encrypted cdata value.
        vRequest.sign = CryptoUtils.sign(query);
        vRequest.setCallback(new CallbackAdapter(listener));
        vRequest.requestWithToken(true);
    }

}

/*
 * Parses a JSON array of payment methods into PaymentItem objects, drops those flagged invalid and
 * submits the rest. A malformed reply or a transport failure is reported through fail with the
 * exception's message.
 */
package app.activity.response;

import app.model.PaymentItem;
import app.turntable.callback.WithdrawTypesCallback;
import app.util.Logger;

import offerwall.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class WithdrawTypesHandler implements HttpRequest.Callback {
    public final WithdrawTypesCallback callback;

    public WithdrawTypesHandler(WithdrawTypesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String body) {
        List<PaymentItem> items;
        try {
            JSONArray array = new JSONArray(body);
            items = new ArrayList<>();
            // A single element that is not an object aborts the whole list, so nothing is
            // submitted. An empty array submits an empty list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                PaymentItem item = new PaymentItem(obj);
                if (!item.invalid) items.add(item);
            }
        } catch (JSONException e) {
            Logger.logInfo(e);
            callback.fail(e.getMessage());
            return;
        }
        callback.submit(items);
    }

    @Override
    public void onFailure(int code, Throwable e) {
        callback.fail(e.getMessage());
        Logger.logInfo(e);
    }
}

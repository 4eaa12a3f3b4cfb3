/*
 * Builds a ScratchDetailBean from uaJson and the award amount and reports it when it holds a card
 * with a non-empty id. curJson is ignored, so only uaStatus is needed.
 */
package app.activity.response;

import app.core.callback.ResultCallback;

import android.text.TextUtils;

import com.calnorex.bean.ScratchDetailBean;

public final class ScratchDetailHandler implements AwardStatusListener {
    public final ResultCallback callback;

    public ScratchDetailHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStatus(String curJson, String uaJson, int curAwardAmount) {
        if (callback != null) {
            boolean missingStatus = TextUtils.isEmpty(uaJson);
            if (!missingStatus) {
                ScratchDetailBean detail = new ScratchDetailBean(uaJson, curAwardAmount);
                if (detail.getCard() != null && !TextUtils.isEmpty(detail.getCard().getCardId())) {
                    callback.onSuccess(detail);
                    return;
                }
            }
            // A missing uaJson and a card without an id both end here with an empty message.
            callback.onFailure("");
        }
    }
}

/*
 * Turns the status values from AwardStatusHandler into a scratch-card result for a BiCallback. The
 * result holds the card in play, parsed from curJson, and the full detail, built from uaJson and
 * the award amount.
 */
package app.activity.response;

import app.core.callback.BiCallback;

import android.text.TextUtils;

import com.calnorex.bean.ScratchDetailBean;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScratchCardHandler implements AwardStatusListener {
    public final BiCallback callback;

    public ScratchCardHandler(BiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStatus(String curJson, String uaJson, int curAwardAmount) {
        if (callback != null) {
            // Both strings are required. The nulls from a transport failure and the empty strings
            // from a parse failure both fail here.
            boolean missingStatus = TextUtils.isEmpty(curJson) || TextUtils.isEmpty(uaJson);
            if (!missingStatus) {
                try {
                    ScratchDetailBean detail = new ScratchDetailBean(uaJson, curAwardAmount);
                    ScratchDetailBean.ScratchCard currentCard = new ScratchDetailBean.ScratchCard(new JSONObject(curJson));
                    // Success needs a non-empty card id in both the detail and the current card.
                    // Every other path, including a malformed curJson, falls through to onFailure
                    // with an empty message.
                    if (detail.getCard() != null && !TextUtils.isEmpty(detail.getCard().getCardId())) {
                        if (!TextUtils.isEmpty(currentCard.getCardId())) {
                            // The current card comes first and the full detail second.
                            callback.onSuccess(currentCard, detail);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    Logger.logInfo(e);
                }
            }
            callback.onFailure("");
        }
    }
}

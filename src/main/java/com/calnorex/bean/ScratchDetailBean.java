/*
 * Parses a JSON string into scratch-card counters and one current card, with the award amount
 * supplied by the caller rather than by the JSON. Missing counter keys read as 0 through optInt. A
 * JSONException is logged rather than thrown, which keeps the fields set before it. The nested
 * ScratchCard turns one list entry into fields and reads each flag as true only for the integer 1.
 */
package com.calnorex.bean;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchDetailBean {
    public int cardNum;
    public int remainCardNum;
    public int extraNum;
    public int remainExtraNum;
    public int updateTime;
    public int awardAmount;
    public ScratchCard card;

    /**
     * awardAmount is assigned before parsing, so it survives any parse failure.
     */
    public ScratchDetailBean(String data, int amount) {
        awardAmount = amount;
        try {
            JSONObject jsonObject = new JSONObject(data);
            cardNum = jsonObject.optInt("cardnum");
            // Keys are matched exactly as written here, so the payload must spell them the same
            // way.
            remainCardNum = jsonObject.optInt("ramain_carnum");
            extraNum = jsonObject.optInt("extranum");
            remainExtraNum = jsonObject.optInt("remain_ectranum");
            updateTime = jsonObject.optInt("update_time");
            // optString does not return null, so an absent "list" reaches the JSONArray
            // constructor, throws, and leaves card null. A real array value is turned into text
            // and parsed again here.
            String cardList = jsonObject.optString("list");
            if (cardList != null){
                JSONArray jsonArray = new JSONArray(cardList);
                if (jsonArray.length() > 0){
                     card = new ScratchCard(jsonArray.optJSONObject(0));
                     // an already taken first card is replaced by the next one
                     if (card.taked != 0 && jsonArray.length() > 1){
                         // Only index 1 is tried. With taked values [1, 1, 0] the second card is
                         // kept even though it is also taken, and with a single taken card the
                         // first one stays.
                         card = new ScratchCard(jsonArray.optJSONObject(1));
                     }
                }
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    public int getCardNum() {
        return cardNum;
    }

    public int getRemainCardNum() {
        return remainCardNum;
    }

    public int getExtraNum() {
        return extraNum;
    }

    public int getRemainExtraNum() {
        return remainExtraNum;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public int getAwardAmount() {
        return awardAmount;
    }

    public ScratchCard getCard() {
        return card;
    }

    public static class ScratchCard {
        /**
         * The constructor does not set title, so getTitle returns null unless code assigns the
         * public field.
         */
        public String title;
        public String cardId;
        public int awardType;
        public String currencyCode;
        public boolean isHit;
        public boolean isLock;
        public boolean isExtra;
        public int cardAmount;
        public int subAmount;
        public int taked;

        public ScratchCard(JSONObject jsonObject) {
            cardId = jsonObject.optString("cardid");
            awardType = jsonObject.optInt("award_type");
            currencyCode = jsonObject.optString("currency_code");
            // Only 1 counts as true; 0, 2 or a missing key give false.
            isHit = jsonObject.optInt("hit", 0) == 1;
            cardAmount = jsonObject.optInt("card_amount");
            subAmount = jsonObject.optInt("sub_amount");
            isLock = jsonObject.optInt("lock", 0) == 1;
            isExtra = jsonObject.optInt("extra", 0) == 1;
            taked = jsonObject.optInt("taked");
        }

        public String getTitle() {
            return title;
        }

        public String getCardId() {
            return cardId;
        }

        public boolean isHit() {
            return isHit;
        }

        public int getCardAmount() {
            return cardAmount;
        }

        public int getSubAmount() {
            return subAmount;
        }

        public boolean isLock() {
            return isLock;
        }

        public boolean isExtra() {
            return isExtra;
        }
    }
}

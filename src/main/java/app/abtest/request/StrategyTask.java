/*
 * Performs one strategy request on a background pool, for middle or experiment data depending on
 * experimentMode. doWork builds the request from the manager's config, encrypts and signs it, and
 * posts it. A successful response is unwrapped, decrypted, split into per-code items, saved to
 * StrategyCache and passed on with isNetwork true. An HTTP failure, or an error reported to
 * onError, falls back to cached strategies marked isNetwork false. In that path an error is passed
 * on only when the cache holds nothing for the codes.
 */
package app.abtest.request;

import app.abtest.AbTestManager;
import app.abtest.StrategyCache;
import app.abtest.crypto.CryptoUtils;
import app.abtest.crypto.DesCipher;
import offerwall.http.HttpRequest;
import app.core.task.SafeRunnable;
import app.util.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyTask extends SafeRunnable {
    public List<String> bizCodes;

    public Context context;

    public Map<String, Object> extraParams;

    public AbTestManager.ResultCallback callback;

    /**
     * 中版获取 or 实验获取
     */
    public boolean experimentMode = false;

    public String googleId;

    public StrategyTask(List<String> bizCodes, Map<String, Object> extras, AbTestManager.ResultCallback callback) {
        this.bizCodes = bizCodes;
        this.extraParams = extras;
        this.callback = callback;
        this.context = AbTestManager.getInstance().context;
    }

    @Override
    public void doWork() {
        // config must be set on the manager before any task runs, because it is read here without
        // a null check.
        String baseUrl = AbTestManager.getInstance().config.baseUrl;
        String url = experimentMode ? baseUrl + "/gateway/open/api/v1/ab/expt" :
                baseUrl + "/gateway/open/api/v1/ab/met";
        String appKey = AbTestManager.getInstance().config.appKey;
        String appSecret = AbTestManager.getInstance().config.appSecret;
        String channel = AbTestManager.getInstance().config.channelCode;
        String userId = AbTestManager.getInstance().config.userId;
        String sdkVer = AbTestManager.getInstance().config.sdkVersion;

        final RequestInfo info = new RequestInfo(context, appKey, appSecret);
        info.extraParams = extraParams;
        info.googleId = googleId;
        info.businessCodes = bizCodes;
        info.channel = channel;
        info.userId = userId;
        info.sdkVersion = sdkVer;

        // Basic authorization carries appKey:appSecret in Base64 without line breaks.
        String appKeySecret = appKey + ":" + appSecret;
        String basic = Base64.encodeToString(appKeySecret.getBytes(), Base64.NO_WRAP);
        basic = "Basic " + basic;

        HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.POST);
        request.authorization = basic;

        String requestData = "";
        // The body JSON is DES-encrypted with a key derived from the app secret, written as
        // lowercase hex and passed through CryptoUtils.encode. It is signed with the MD5 of that
        // encoded string followed by the MD5 of the app secret.
        try {
            JSONObject payload = new JSONObject();
            String baseData = info.toJson().toString();
            DesCipher desCipher = new DesCipher(DesCipher.deriveKeyBytes(info.appSecret));

            byte[] dataBytes = baseData.getBytes();
            byte[] encryptedBytes = desCipher.encryptor.doFinal(dataBytes);

            int len = encryptedBytes.length;
            StringBuffer enBuffer = new StringBuffer(len * 2);
            // Each signed byte is shifted into 0..255 and written as two hex digits, with a
            // leading zero below 16. For example, byte -1 becomes 255 and then "ff", and byte 10
            // becomes "0a".
            for (int i = 0; i < len; i++) {
                int thisByte = encryptedBytes[i];
                while (thisByte < 0) {
                    thisByte += 256;
                }
                if (thisByte < 16) {
                    enBuffer.append("0");
                }
                enBuffer.append(Integer.toString(thisByte, 16));
            }

            String formattedEnBuffer = CryptoUtils.encode(enBuffer.toString());
            String sign = formattedEnBuffer + CryptoUtils.md5(info.appSecret);
                sign = CryptoUtils.md5(sign);

            payload.put("data", formattedEnBuffer);
            payload.put("app_key", info.appKey);
            payload.put("handle_type", 2);
            payload.put("sign", sign);

            requestData = payload.toString();
        } catch (Exception e) {
            Logger.logError(e);
        }

        request.body = requestData;

        request.callback = new HttpRequest.Callback() {
            @Override
            public void onSuccess(int code, String data) {
                forwardResponse(StrategyTask.this, data);
            }

            @Override
            public void onFailure(int code, Throwable cause) {
                forwardError(StrategyTask.this, code, cause);
            }
        };

        request.readTimeout = 120 * 1000;
        request.connectTimeout = 30 * 1000;
        request.contentType = "application/json";

        request.plain = true;
        request.execute();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Reverses the request encoding: CryptoUtils.decode, then each two hex characters become one
     * byte, then DES decryption. For example, "0aff" gives bytes 10 and -1. Any exception, such as
     * from a non-hex pair, prints the stack trace and returns null, which parseResponse treats as
     * missing data.
     */
    public final String decryptData(String data) {
        String decode = null;
        try {
            String appSecret = AbTestManager.getInstance().config.appSecret;
            String encryptedStr = CryptoUtils.decode(data);
            DesCipher cipher = new DesCipher(DesCipher.deriveKeyBytes(appSecret));

            byte[] cipherData = encryptedStr.getBytes();
            byte[] decryptedDataBytes = new byte[cipherData.length / 2];

            for (int i = 0; i < cipherData.length; i += 2) {
                String strItem = new String(cipherData, i, 2);
                int item = Integer.parseInt(strItem, 16);
                decryptedDataBytes[i / 2] = (byte) item;
            }

            decryptedDataBytes = cipher.decryptor.doFinal(decryptedDataBytes);
            decode = new String(decryptedDataBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;
    }

    private static void forwardError(StrategyTask task, int errorCode, Throwable cause) {
        task.reportError(errorCode, cause);
    }

    private static void forwardResponse(StrategyTask task, String body) {
        task.parseResponse(body);
    }

    /**
     * Cached strategies for the same codes and mode replace a failed request and are reported as
     * success with isNetwork false. The error is passed on, flagged as a network error, only when
     * the cache returns nothing.
     */
    public final void reportError(int errorCode, Throwable cause) {
        final Map<String, String> cachedStrategies =
                StrategyCache.getInstance().readStrategies(context, bizCodes, experimentMode);
        if (cachedStrategies.size() > 0) {
            if (this.callback != null) {
                this.callback.onSuccess(cachedStrategies, false);
            }
        } else {
            if (this.callback != null) {
                this.callback.onError(errorCode, cause, true);
            }
        }
    }

    /**
     * The outer object's data field holds a JSON string whose own data field is the encrypted
     * text. After decryption, items is an array of objects, and each is returned in full as a JSON
     * string under its business_code.
     */
    public final void parseResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            if (this.callback != null) {
                this.callback.onError(-1, new Exception("DataEmptyException"), true);
            }
            return;
        }

        try {
            JSONObject jsonResp = new JSONObject(data);
            String encryptedDataJson = jsonResp.optString("data");

            JSONObject jsonObj = new JSONObject(encryptedDataJson);
            String encStr = jsonObj.optString("data");
            String realData = decryptData(encStr);
            if (TextUtils.isEmpty(realData)) {
                if (this.callback != null) {
                    this.callback.onError(-1, new Exception("data is null"), true);
                }
                return;
            }

            JSONObject rData = new JSONObject(realData);
            String itemsData = rData.optString("items");

            JSONArray jsonArray = new JSONArray(itemsData);

            Map<String, String> results = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJsonObj = (JSONObject) jsonArray.get(i);
                String bizCode = itemJsonObj.optString("business_code");
                // Each item is cached as soon as it is parsed, so items before a failing one stay
                // saved even though the callback then gets an error. An item without business_code
                // is stored under an empty code.
                results.put(bizCode, itemJsonObj.toString());
                StrategyCache.getInstance().saveStrategy(context, bizCode, itemJsonObj.toString(), experimentMode);
            }

            if (this.callback != null) {
                this.callback.onSuccess(results, true);
            }
        } catch (Exception e) {
            // Unlike reportError, a parsing failure does not fall back to the cache; it is
            // reported as code -1 with isNetworkError true.
            if (this.callback != null) {
                this.callback.onError(-1, e, true);
            }

            Logger.logError(e);
        }
    }

    /**
     * Sends an error arriving through this hook to the same cache fallback as an HTTP failure,
     * with code -1.
     */
    @Override
    public void onError(Throwable error) {
        reportError(-1, error);
    }
}

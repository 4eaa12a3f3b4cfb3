/*
 * Parses a JSON reply into a user key and a token.
 */
package app.model;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {
    public String userKey;
    public String token;

    public AuthInfo(String stringResult) {
        try {
            JSONObject object = new JSONObject(stringResult);
            // optString yields an empty string for a missing key; if the text is not valid JSON,
            // both fields stay null.
            userKey = object.optString("uk");
            token = object.optString("token");
        } catch (JSONException e) {
            Logger.logError(e.fillInStackTrace());
        }
    }

    public String getUserKey() {
        return userKey;
    }

    public String getToken() {
        return token;
    }
}

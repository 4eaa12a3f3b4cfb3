/*
 * Describes a gold credit of a given amount for a named event. It is identified by a request id,
 * and its secret is the salted MD5 of that id. toJson gives the fields that are sent, with the
 * asset and transaction types fixed.
 */
package offerwall.params;

import app.util.Logger;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldTransaction {
  public final int amount;
  public final String eventName;
  public String requestId;
  public String secret;

  // MD5 hex of the request id wrapped in the salt on both sides
  public final String sign(String text) {
    // The salt is read from a system property, with the given default used when the property is
    // unset, and is put on both sides of the text.
    String key = System.getProperty("SIGN_SALT_PLACEHOLDER", "SIGN_SALT_PLACEHOLDER");
    text = key + text + key;
    if (TextUtils.isEmpty(text)) return "";
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      byte[] digest = messageDigest.digest(text.getBytes());
      StringBuilder sign = new StringBuilder();
      for (byte b : digest) {
        // Masking with 0xFF maps negative bytes to 0–255, and a single digit gets a leading zero,
        // so the output has 32 hex characters; e.g. byte -1 gives "ff" and byte 10 gives "0a".
        String v = Integer.toHexString(b & 0xFF);
        if (v.length() == 1) v = "0" + v;
        sign.append(v);
      }
      return sign.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Reached only when MD5 is unavailable, in which case the secret is empty.
    return "";
  }

  public GoldTransaction(int amount, String eventName) {
    this.amount = amount;
    this.eventName = eventName;
    // A new random UUID per instance, so each transaction built this way has its own id and
    // secret.
    this.requestId = UUID.randomUUID().toString();
    this.secret = sign(requestId);
  }

  /**
   * With a given request id the secret depends only on that id and the salt, so rebuilding from
   * the same id gives the same secret.
   */
  public GoldTransaction(int amount, String eventName, String requestId) {
    this.amount = amount;
    this.eventName = eventName;
    this.requestId = requestId;
    this.secret = sign(requestId);
  }

  public JSONObject toJson() {
    JSONObject res = new JSONObject();
    try {
      res.put("amount", amount);
      res.put("assetType", "GOLD");
      res.put("transactionType", "12008");
      res.put("eventName", eventName);
      res.put("rd", requestId);
      res.put("secret", secret);
      // The timestamp is read at serialization, so repeated toJson calls differ only in t.
      res.put("t", System.currentTimeMillis());
    } catch (JSONException e) {
      Logger.logError(e);
    }

    return res;
  }
}

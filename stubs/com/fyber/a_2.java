// Stand-in for the Fyber offer wall SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.fyber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the offer wall for an app id: a(appId, activity), then b(token) and a(userId), then a()
 * starts it and returns its settings. Only a started app's offer wall can be requested.
 */
public class a_2 {
    private static volatile a_2 started;
    private final String appId;
    private String token;
    private String userId;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId);
    }

    /** Sets the security token. */
    public a_2 b(String token) {
        this.token = token;
        return this;
    }

    /** Sets the user id. */
    public a_2 a(String userId) {
        this.userId = userId;
        return this;
    }

    /** Starts the offer wall and returns its settings. */
    public a_3 a() {
        started = this;
        return new a_3();
    }

    /** The started app, or null. Stand-in plumbing for the offer wall requester. */
    public static a_2 current() {
        return started;
    }

    /** The intent that opens this app's offer wall. Stand-in plumbing for the requester. */
    public Intent offerWallIntent(Context context) {
        return new Intent()
                .setClassName(context, "com.fyber.ads.ofw.OfferWallActivity")
                .putExtra("app_id", appId)
                .putExtra("token", token)
                .putExtra("user_id", userId)
                .putExtra("ad_format", "OFFER_WALL");
    }

    /** Settings of the started offer wall. */
    public class a_3 {
        /** Changes the user id. */
        public void a(String userId) {
            a_2.this.userId = userId;
        }
    }
}

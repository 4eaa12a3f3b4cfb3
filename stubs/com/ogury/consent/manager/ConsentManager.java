// Stand-in for the Ogury consent manager: only the members this project calls; no network, no dialog.
package com.ogury.consent.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ogury.consent.manager.util.consent.ConsentException;

/**
 * ask answers on the main looper. No dialog is shown, so the user gives no answer: onComplete
 * reports NO_ANSWER, or onError for an empty asset key.
 */
public class ConsentManager {
    public enum Answer {
        NO_ANSWER
    }

    public static void ask(Activity activity, final String assetKey, final ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(assetKey)) {
                listener.onError(new ConsentException("empty asset key"));
            } else {
                listener.onComplete(Answer.NO_ANSWER);
            }
        });
    }
}

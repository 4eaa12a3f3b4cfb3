// Stand-in for the Ogury Presage SDK: only the members this project calls; no network.
package io.presage;

import android.content.Context;
import android.util.Log;

public class Presage {
    private static final Presage INSTANCE = new Presage();

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    /** Nothing needs fetching, so starting only logs the key. */
    public void start(String apiKey, Context context) {
        Log.i("Presage", "started for " + apiKey);
    }
}

/*
 * Sets up the host's launcher screen. It registers a login callback and initializes the SDK
 * singleton with a config built from fixed strings. It then builds a vertical column of buttons
 * inside a scroll view. Each button runs one SDK call through addButton, and every call is handed
 * the same Echo instance, which only writes log lines under the "Host" tag.
 */
package com.melvinor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calnorex.AdConfig2;
import com.calnorex.AdSdk;
import com.calnorex.Reporter;
import com.calnorex.TextListener;
import com.calnorex.Tracker;

/**
 * The host's launcher screen: starts the SDK and offers one button per host-facing entry.
 */
public class MainActivity extends Activity {
    /**
     * Filled only by the login callback; both fields stay null until the SDK calls onPair.
     */
    public String userKey;
    public String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AdSdk sdk = AdSdk.getInstance();
        // The callback is set before init is called. It copies both strings into the fields and
        // logs only the user key, never the token.
        sdk.setLoginCallback(new AdSdk.PairCallback() {
            @Override
            public void onPair(String uk, String accessToken) {
                userKey = uk;
                token = accessToken;
                Log.i("Host", "logged in as " + uk);
            }
        });
        // Each network's ids go in the builder slot that AppContext.init hands on for it: version is the
        // primary adapter key, deviceId IronSource's, token InMobi's, region and language Chartboost's
        // app id and signature, country Tapjoy's, osName Unity's, model and brand Mintegral's,
        // sdkVersion the AdColony app id, packageName the offer-wall key, secret its app id (and the
        // A/B secret) and callbackUrl its token.
        sdk.init(this, new AdConfig2.AdConfigBuilder().setAppId("melvinor").setAppKey("melvinor-key")
                .setChannel("example").setSecret("melvinor-offerwall-app").setSessionId("reward_unit")
                .setTimezone("interstitial_unit").setExtraA("native_unit").setRemark("banner_unit")
                .setVersion("melvinor-primary").setDeviceId("melvinor-ironsource").setToken("melvinor-inmobi")
                .setRegion("melvinor-chartboost").setLanguage("melvinor-chartboost-signature")
                .setCountry("melvinor-tapjoy").setOsName("melvinor-unity").setModel("melvinor-mintegral")
                .setBrand("melvinor-mintegral-key").setSdkVersion("melvinor-adcolony")
                .setPackageName("melvinor-offerwall-key").setCallbackUrl("melvinor-offerwall-token")
                .enableDebug().build());

        // One Echo serves every button because it implements all the callback types these SDK
        // calls take; its log text names which entry reported.
        final Echo echo = new Echo();
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Sign-in hands echo to addRangeCallback. Withdraw, Box and Coin package likewise pass it
        // to setIndexCallback, setRangeCallback and setPairResultCallback, the last with the id
        // "p1".
        addButton(buttons, "Sign-in", new Runnable() {
            public void run() { sdk.addRangeCallback(echo); }
        });
        addButton(buttons, "Wheel", new Runnable() {
            public void run() { sdk.loadRange(echo, "wheel"); }
        });
        addButton(buttons, "Withdraw", new Runnable() {
            public void run() { sdk.setIndexCallback(echo); }
        });
        addButton(buttons, "Box", new Runnable() {
            public void run() { sdk.setRangeCallback(echo); }
        });
        addButton(buttons, "Coin package", new Runnable() {
            public void run() { sdk.setPairResultCallback(echo, "p1"); }
        });
        // Rewarded video and Interstitial bind echo under a scene name. Banner and Native also
        // pass this activity with two zero ints, and Native adds a third value, 600.
        addButton(buttons, "Rewarded video", new Runnable() {
            public void run() { sdk.bindReporter(echo, "example_reward"); }
        });
        addButton(buttons, "Interstitial", new Runnable() {
            public void run() { sdk.bindListener(echo, "example_interstitial"); }
        });
        addButton(buttons, "Banner", new Runnable() {
            public void run() { sdk.showRewardVideo(echo, MainActivity.this, "example_banner", 0, 0); }
        });
        addButton(buttons, "Native", new Runnable() {
            public void run() { sdk.showInterstitial(echo, MainActivity.this, "example_native", 0, 0, 600); }
        });
        // Offerwall passes the activity first and echo last, the reverse of the argument order the
        // other calls use.
        addButton(buttons, "Offerwall", new Runnable() {
            public void run() { sdk.loadConfig(MainActivity.this, "offerwall_unit", echo); }
        });
        // The column sits in a ScrollView, so buttons past the screen's height can still be
        // reached.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);
    }

    /**
     * Makes a button with the label, wraps the Runnable in a click listener and appends the button
     * to parent, so buttons appear in the order they are added.
     */
    private void addButton(LinearLayout parent, String label, final Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        parent.addView(button);
    }

    /** Logs what each entry reports back. */
    private static final class Echo implements AdSdk.RangeCallback, AdSdk.IndexCallback, AdSdk.PairResultCallback,
            Reporter, TextListener, AdSdk.ShowCloseCallback, AdSdk.StartFinishCallback, Tracker {
        /**
         * Every callback method below ends here with a single log line and no other effect.
         */
        private static void log(String event) {
            Log.i("Host", event);
        }

        /**
         * The log text follows the entry names used by the buttons: for example, onRecord logs
         * "reward shown", onSkip logs "reward failed" and onEventError logs "offerwall closed".
         */
        public void onRange(int i, int i2) { log("range " + i + "," + i2); }
        public void onIndex(int i) { log("index " + i); }
        public void onIntResult(int i, int i2) { log("package " + i + "," + i2); }
        public void onStringResult(int i, String str) { log("package " + i + "," + str); }
        public void onRecord(String str) { log("reward shown " + str); }
        public void onRecordWithFlag(String str, boolean flag) { log("reward closed " + str + " " + flag); }
        public void onSkip(String str) { log("reward failed " + str); }
        public void onDone(String str) { log("rewarded " + str); }
        public void onSuccessText(String text) { log("interstitial not shown " + text); }
        public void onErrorText(String string) { log("interstitial closed " + string); }
        public void onShow() { log("banner shown"); }
        public void onClose() { log("banner closed"); }
        public void onStart() { log("native shown"); }
        public void onFinish() { log("native closed"); }
        public void onEventStart(String str) { log("offerwall shown " + str); }
        public void onEventEnd(String str) { log("offerwall failed " + str); }
        public void onEventError(String str) { log("offerwall closed " + str); }
    }
}

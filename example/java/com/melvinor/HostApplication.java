package com.melvinor;

import android.app.Application;

import com.calnorex.AdSdk;

/**
 * The host's part at process start: hand the SDK the application.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Both SDK calls come after super.onCreate, initApp before onApplicationCreate.
        AdSdk.getInstance().initApp(this);
        AdSdk.getInstance().onApplicationCreate(this);
    }
}

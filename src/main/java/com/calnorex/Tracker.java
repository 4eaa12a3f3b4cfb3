/*
 * Start, end and error notices, passed to AdSdk.loadConfig with a context.
 */
package com.calnorex;

public interface Tracker {
    void onEventStart(String str);

    void onEventEnd(String str);

    void onEventError(String str);
}

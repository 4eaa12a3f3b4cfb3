/*
 * Four string notices, one with a flag, bound through AdSdk.bindReporter.
 */
package com.calnorex;

public interface Reporter {
    void onRecord(String str);
    void onRecordWithFlag(String str, boolean flag);
    void onSkip(String str);

    void onDone(String str);
}

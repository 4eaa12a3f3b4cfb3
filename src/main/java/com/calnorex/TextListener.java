/*
 * Success or error text callback, accepted by AdSdk.bindListener with a string.
 */
package com.calnorex;

public interface TextListener {

    void onSuccessText(String text);

    void onErrorText(String string);
}

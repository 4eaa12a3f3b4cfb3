// Stand-in for the Tapjoy SDK: only the members this project calls; no network.
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String error);
}

// Stand-in for the Tapjoy SDK: only the members this project calls; no network.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}

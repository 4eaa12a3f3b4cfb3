// Stand-in for the Tapjoy SDK: only the members this project calls; no network.
package com.tapjoy;

public class TJError {
    public int code;
    public String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

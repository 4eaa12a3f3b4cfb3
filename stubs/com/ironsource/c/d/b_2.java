// Stand-in for the IronSource SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.ironsource.c.d;

/** An error: a() is the code, b() the message. */
public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}

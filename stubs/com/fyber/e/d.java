// Stand-in for the Fyber offer wall SDK, under the obfuscated names this project writes:
// only the members this project calls; no network.
package com.fyber.e;

/** A request error; a() is its description. */
public class d {
    private final String description;

    public d(String description) {
        this.description = description;
    }

    public String a() {
        return description;
    }
}

// Stand-in for the Ogury consent manager: only the members this project calls; no network, no dialog.
package com.ogury.consent.manager.util.consent;

public class ConsentException extends Exception {
    public ConsentException(String message) {
        super(message);
    }
}

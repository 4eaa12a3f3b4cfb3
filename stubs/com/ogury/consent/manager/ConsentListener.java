// Stand-in for the Ogury consent manager: only the members this project calls; no network, no dialog.
package com.ogury.consent.manager;

import com.ogury.consent.manager.util.consent.ConsentException;

public interface ConsentListener {
    void onComplete(ConsentManager.Answer answer);

    void onError(ConsentException exception);
}

// Stand-in for the Fyber Inneractive SDK: only the members this project calls; no network.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalSeconds, int positionSeconds);

    void onCompleted();

    void onPlayerError();
}

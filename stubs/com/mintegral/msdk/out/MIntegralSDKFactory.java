// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

/** Hands out the one SDK instance of the process. */
public class MIntegralSDKFactory {
    private static MIntegralSDK sdk;

    public static synchronized MIntegralSDK getMIntegralSDK() {
        if (sdk == null) {
            sdk = new MIntegralSDK();
        }
        return sdk;
    }
}

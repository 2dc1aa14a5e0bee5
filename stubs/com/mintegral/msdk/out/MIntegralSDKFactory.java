// Stand-in for the Mintegral ad SDK (not served as a jar): hands out the one SDK object.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    private static final MIntegralSDK _sdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return _sdk;
    }
}

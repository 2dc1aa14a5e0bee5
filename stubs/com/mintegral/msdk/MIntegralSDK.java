// Stand-in for the Mintegral ad SDK (not served as a jar): its entry point. Init completes at
// once; the consent status it is given is logged.
package com.mintegral.msdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    public enum PLUGIN_LOAD_STATUS { COMPLETED }

    private PLUGIN_LOAD_STATUS _status;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    /**
     * Ignores both arguments and completes at once; Mintegral starts its SDK with these.
     */
    public void init(Map<String, String> config, Context context) {
        _status = PLUGIN_LOAD_STATUS.COMPLETED;
    }

    public PLUGIN_LOAD_STATUS getStatus() {
        return _status;
    }

    public void setConsentStatus(Context context, int status) {
        Log.i("Mintegral", "consent status " + status);
    }
}

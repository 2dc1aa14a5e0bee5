// Stand-in for the MTA analytics SDK (an outside analytics service): logs each call it gets.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    /**
     * Never throws here; MTA throws MtaSDkException when it fails to start.
     */
    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        Log.i("MTA", "startStatService key=" + appKey + " version=" + sdkVersion);
    }

    public static void onResume(Context context) {
        Log.i("MTA", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("MTA", "onPause");
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i("MTA", "trackCustomKVEvent " + eventId + " " + properties);
    }
}

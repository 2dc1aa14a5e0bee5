// Stand-in for the MTA analytics SDK (an outside analytics service): logs each call it gets.
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {
        Log.i("MTA", "setDebugEnable " + enable);
    }

    public static void setInstallChannel(String channel) {
        Log.i("MTA", "setInstallChannel " + channel);
    }
}

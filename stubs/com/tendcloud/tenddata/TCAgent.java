// Stand-in for the TalkingData analytics SDK (an outside analytics service): logs each call it gets.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context, String appKey, String channel) {
        Log.i("TalkingData", "init key=" + appKey + " channel=" + channel + " log=" + LOG_ON);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        Log.i("TalkingData", "setReportUncaughtExceptions " + report);
    }

    /**
     * The label is left out of the log; TalkingData records it.
     */
    public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
        Log.i("TalkingData", "onEvent " + eventId + " " + map);
    }
}

// Stand-in for the Umeng analytics SDK (an outside analytics service): logs each call it gets.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("UMeng", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("UMeng", "onPause");
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("UMeng", "onEvent " + eventId + " " + map);
    }
}

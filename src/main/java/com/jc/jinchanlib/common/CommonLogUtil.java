/*
 * Thin wrappers over android.util.Log; the one-argument e logs under the class's own fixed tag.
 */
package com.jc.jinchanlib.common;

import android.util.Log;

public class CommonLogUtil {
    private static final String TAG = "jcExtlog>";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

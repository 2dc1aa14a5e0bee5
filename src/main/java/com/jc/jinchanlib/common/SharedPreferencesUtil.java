/*
 * Reads and writes single string and int values in named private preference files.
 */
package com.jc.jinchanlib.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value
        // from memory.
        prefs(context, file).edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored as another type throws ClassCastException.
     */
    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context, String file) {
        // Android caches each file's instance, so looking it up on every call is cheap.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}

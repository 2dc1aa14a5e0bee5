/*
 * Reads device identity: the Settings.Secure Android ID and the Build brand and model strings.
 */
package com.jc.jinchanlib.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class CommonDeviceUtil {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}

/*
 * Reads manifest meta-data and the state of the active network through the package and
 * connectivity managers. isNetConnect and getAPNType share one lookup of the active network, and
 * both treat a missing manager or no active network as offline.
 */
package com.jc.jinchanlib.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class CommonUtil {
    /**
     * Reads an application meta-data value from the manifest. Numbers come back as their text, and
     * a name the manifest lacks gives "".
     */
    public static String getMainfestParams(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all; Bundle.get keeps the
            // stored type, so an Integer 123 becomes the text 123 and a boolean becomes true or
            // false.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            CommonLogUtil.e("jcExtlog>", "read meta-data " + name + " failed: " + e);
            return "";
        }
    }

    public static boolean isNetConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 no network, 1 wifi, 2, 3 or 4 a mobile network of that generation.
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected network that is not wifi is classed by subtype: LTE and NR give 4, the
        // listed UMTS, EVDO, HSPA and eHRPD types give 3, and anything else, e.g. EDGE or a
        // subtype of 0, gives 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            default:
                return 2;
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission; with no manager the
        // answer is null.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

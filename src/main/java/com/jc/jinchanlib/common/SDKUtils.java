/*
 * Checks connectivity and, when offline, offers the player a dialog that opens the wireless
 * settings.
 */
package com.jc.jinchanlib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jc.jinchanlib.SDKContext;

public class SDKUtils {
    /**
     * True when the device is connected. Otherwise asks the player, on the current activity, to
     * open the network settings, and answers false.
     */
    public static boolean checkNetToSettingDialog(Context context) {
        if (CommonUtil.isNetConnect(context)) {
            return true;
        }
        // Uses the given context when it is an activity, since a dialog needs one; otherwise falls
        // back to SDKContext's current activity, and with neither no dialog is shown.
        final Activity activity = context instanceof Activity ? (Activity) context : SDKContext.getInstance().getCurrActivity();
        if (activity != null) {
            // AlertDialog.show needs a Looper thread, so call this from the main thread whenever
            // the device may be offline.
            new AlertDialog.Builder(activity)
                    .setTitle("Network unavailable")
                    .setMessage("Please check your network settings.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        }
        // Answers false at once; it does not wait for the player to change settings.
        return false;
    }
}

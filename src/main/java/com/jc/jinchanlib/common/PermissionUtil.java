/*
 * Answers whether the app's own package holds the INTERNET permission, as the package manager
 * reports it.
 */
package com.jc.jinchanlib.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean hasNetPermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.INTERNET, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Pairs a service that only returns a plain Binder with a static ServiceConnection that does the
 * work when the binding connects. On connect, it hashes each signing certificate of the app's own
 * package with SHA-1, joins the hex digests and sends them as a signature event. The connection
 * has to be bound after SDKContext holds a context, because the callback reads that context.
 */
package com.jc.jinchanlib.extS;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;

import com.jc.jinchanlib.SDKContext;
import com.jc.jinchanlib.common.CommonLogUtil;
import com.jc.jinchanlib.control.UmengHelper;

import java.security.MessageDigest;

/**
 * Bound at start; once connected, reports the SHA-1 digest of the app's signing certificates.
 */
public class ReportSignatureService extends Service {
    public static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Context context = SDKContext.getInstance().getContext();
            StringBuilder digest = new StringBuilder();
            try {
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                // The digests of several certificates are concatenated with no separator, each
                // adding 40 hex characters; a null array leaves the string empty.
                for (int i = 0; signatures != null && i < signatures.length; i++) {
                    for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray())) {
                        // %02X keeps the leading zero, so the byte 0x0A becomes "0A" and every
                        // byte gives exactly two uppercase characters.
                        digest.append(String.format("%02X", b));
                    }
                }
            } catch (Exception e) {
                CommonLogUtil.e("jcExtlog>", "read signature failed: " + e);
            }
            // Runs even after an exception, so the event can carry an empty or partial digest.
            UmengHelper.upJinchanSignatureEvent(UmengHelper.EVENT_JC_SIGNATURE, digest.toString());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}

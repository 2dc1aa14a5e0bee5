/*
 * Uses the same bound-service pattern as the signature reporter: the service returns an empty
 * Binder, and a static connection does the work when the binding connects. That work checks for
 * VPN use and a Wi-Fi proxy, stores the combined result in SDKContext, and sends a proxy event
 * only when either is found.
 */
package com.jc.jinchanlib.extS;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.jc.jinchanlib.SDKContext;
import com.jc.jinchanlib.control.UmengHelper;

/**
 * Bound at start; once connected, records whether a VPN or a Wi-Fi proxy is in use and reports it.
 */
public class SdkExternalService extends Service {
    public static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SDKContext sdkContext = SDKContext.getInstance();
            // The || short-circuits, so the Wi-Fi proxy check is skipped once a VPN is seen.
            boolean used = sdkContext.isVpnUsed() || sdkContext.isWifiProxy(sdkContext.getContext());
            sdkContext.setVpnStatus(used);
            if (used) {
                UmengHelper.upJinchanNomalEvent(UmengHelper.EVENT_JC_PROXY, "vpn or proxy in use");
            }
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

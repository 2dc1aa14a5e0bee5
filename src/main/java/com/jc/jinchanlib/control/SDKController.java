/*
 * Singleton that keeps registered SDKLifecycleCallbacks and fans out app open and leave events.
 * SDKContext triggers these after its activity count shows the app going to or coming back from
 * the background. Each dispatch logs an Umeng event, then calls listeners in registration order.
 */
package com.jc.jinchanlib.control;

import com.jc.jinchanlib.listener.SDKLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

public class SDKController {
    /**
     * Listeners are only added, never removed; one registered twice is called twice per event.
     */
    private List<SDKLifecycleCallbacks> mSDKLifecycleCallbacks = new ArrayList<>();

    private SDKController() {
    }

    /**
     * The nested holder class is initialised on the first getInstance call, and class loading
     * makes that creation happen once.
     */
    private static class SDKController_HOLDER {
        private static final SDKController INSTANCE = new SDKController();
    }

    public static SDKController getInstance() {
        return SDKController_HOLDER.INSTANCE;
    }



    public void registerAppLifecycleCallbacks(SDKLifecycleCallbacks appLifecycleCallbacks) {
        mSDKLifecycleCallbacks.add(appLifecycleCallbacks);
    }

    public void callSDKLifecycleByOpen() {
        UmengHelper.upJinchanNomalEvent(UmengHelper.EVENT_JC_BACK2APP, "Back to app");
        for (SDKLifecycleCallbacks cycleCallbacks : mSDKLifecycleCallbacks) {
            cycleCallbacks.openApp();
        }
    }

    public void callSDKLifecycleByLeave() {
        UmengHelper.upJinchanNomalEvent(UmengHelper.EVENT_JC_LEAVEAPP, "Leave app");
        for (SDKLifecycleCallbacks cycleCallbacks : mSDKLifecycleCallbacks) {
            cycleCallbacks.leaveApp();
        }

    }
}

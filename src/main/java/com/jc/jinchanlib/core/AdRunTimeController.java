/*
 * Holds the times of the last inter and video shows in one process-wide instance and answers the
 * three pacing checks from the strategy's seconds. recordInterShow and recordVideoShow must be
 * called at each show for the checks to see it.
 */
package com.jc.jinchanlib.core;

import android.os.SystemClock;

import com.jc.jinchanlib.SDKContext;
import com.jc.jinchanlib.control.AppStrategy;

/**
 * Keeps full-screen ads apart by the strategy's intervals, in seconds since the last show. Each
 * rule allows a show when nothing was shown yet, or when there is no strategy.
 */
public class AdRunTimeController {
    private static final AdRunTimeController sInstance = new AdRunTimeController();

    /**
     * Times come from elapsedRealtime, which keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    private long mLastInterTime = -1;
    private long mLastVideoTime = -1;

    public static AdRunTimeController getInstance() {
        return sInstance;
    }

    public void recordInterShow() {
        mLastInterTime = SystemClock.elapsedRealtime();
    }

    public void recordVideoShow() {
        mLastVideoTime = SystemClock.elapsedRealtime();
    }

    public boolean isInterval2ShowInter() {
        AppStrategy strategy = SDKContext.getInstance().getAppStrategy();
        return strategy == null || isPassed(mLastInterTime, strategy.getInterPacing());
    }

    public boolean isInterval2ShowVideo() {
        AppStrategy strategy = SDKContext.getInstance().getAppStrategy();
        // Uses the later of the two shows, so either kind restarts this wait.
        return strategy == null || isPassed(Math.max(mLastInterTime, mLastVideoTime), strategy.getAdInterval());
    }

    public boolean isPacing2ShowVideo() {
        AppStrategy strategy = SDKContext.getInstance().getAppStrategy();
        return strategy == null || isPassed(mLastVideoTime, strategy.getVideoPacing());
    }

    private static boolean isPassed(long lastTime, int seconds) {
        // Example: pacing 30, last show at 100 s; at 125 s, 25000 ms is below 30000 ms, so false;
        // at 130 s, true. 1000L keeps the product in long, and a pacing of 0 always passes.
        return lastTime < 0 || SystemClock.elapsedRealtime() - lastTime >= seconds * 1000L;
    }
}

/*
 * Wraps the server's app strategy JSON and reads each setting by key, defaulting to empty text or
 * 0 when a key is missing. Unparsable text gives an empty strategy, so ads are then off and every
 * pacing is 0.
 */
package com.jc.jinchanlib.control;

import com.jc.jinchanlib.common.CommonLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app strategy from the server. Numbers may come as JSON numbers or as text.
 */
public class AppStrategy {
    private JSONObject mStrategy;

    public AppStrategy(String pStrategy) {
        try {
            mStrategy = new JSONObject(pStrategy);
        } catch (JSONException e) {
            CommonLogUtil.e("jcExtlog>", "app strategy is not JSON: " + e);
            mStrategy = new JSONObject();
        }
    }

    public String getGroupId() {
        return mStrategy.optString("groupid");
    }

    public String getUmengChannel() {
        return mStrategy.optString("umengchannel");
    }

    public String getMtaKey() {
        return mStrategy.optString("mtakey");
    }

    public String getTalkingKey() {
        return mStrategy.optString("talkingkey");
    }

    /**
     * The day, as yyyymmdd, from which the test Umeng key may be used.
     */
    public int getServiceTime() {
        // Missing gives 0.
        return mStrategy.optInt("servicetime");
    }

    /**
     * Whether ads may be requested at all ("ads" 1).
     */
    public boolean canBastRequest() {
        // Any value but 1, including a missing key, means no ads; optInt turns the text 1 into 1
        // as well.
        return mStrategy.optInt("ads") == 1;
    }

    public int getVideoType() {
        return mStrategy.optInt("videotype");
    }

    /**
     * Seconds between two inters.
     */
    public int getInterPacing() {
        // 0 when missing, which AdRunTimeController treats as no wait.
        return mStrategy.optInt("interpacing");
    }

    /**
     * Seconds between a full-screen ad of either kind and a video.
     */
    public int getAdInterval() {
        return mStrategy.optInt("adjg");
    }

    /**
     * Seconds between two videos.
     */
    public int getVideoPacing() {
        return mStrategy.optInt("videopacing");
    }
}

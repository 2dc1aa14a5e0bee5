/*
 * Hands out the channel string held by the shared SDKContext.
 */
package com.jc.jinchanlib.control;

import com.jc.jinchanlib.SDKContext;

public class AssetsCommonHelper {
    /**
     * The channel the game gave SDKContext.init.
     */
    public static String getMChannel() {
        return SDKContext.getInstance().getChannal();
    }
}

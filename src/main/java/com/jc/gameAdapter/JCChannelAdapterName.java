/*
 * Gives the adapter class name to load for each channel.
 */
package com.jc.gameAdapter;

/**
 * The class of each channel's adapter, which JinChan loads by reflection.
 */
public class JCChannelAdapterName {
    public static String getAdapterNameByChannel(JCChannel channel) {
        // Switching on a null channel throws NullPointerException; a channel with no case gives
        // null.
        switch (channel) {
            case CHANNEL_UPARPU:
                return "com.uparpulib.AdHelper";
            default:
                return null;
        }
    }
}

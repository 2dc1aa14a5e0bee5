/*
 * Maps channel names from the ad config to channels; uparpu is the only one.
 */
package com.jc.gameAdapter;

/**
 * The ad channels JinChan can load, each under the name the ad config gives it.
 */
public enum JCChannel {
    CHANNEL_UPARPU("uparpu");

    private final String mName;

    JCChannel(String name) {
        mName = name;
    }

    /**
     * Returns null for a name no channel has.
     */
    public static JCChannel getChannelByName(String name) {
        // Matching is exact and case-sensitive; a null name matches nothing because the stored
        // name calls equals.
        for (JCChannel channel : values()) {
            if (channel.mName.equals(name)) {
                return channel;
            }
        }
        return null;
    }
}

/*
 * initSDK answers whether the channel's SDK came up on the given activity.
 */
package com.jc.gameAdapter.plugins;

import android.app.Activity;

/**
 * Starts one channel's ad SDK.
 */
public interface ChannelPluginSDKAdapter {
    boolean initSDK(Activity activity);
}

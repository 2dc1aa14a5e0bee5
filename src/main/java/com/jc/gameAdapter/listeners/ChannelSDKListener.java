/*
 * Callbacks the game gets: SDK init done, and a video finished or failed.
 */
package com.jc.gameAdapter.listeners;

/**
 * The game's listener, handed to JCSDKManage.buildSDK.
 */
public interface ChannelSDKListener {
    void sdkInitFinish();

    void videoFinished();

    void videoFail();
}

/*
 * Argument-free hooks that tell the listener only that the transition happened.
 */
package com.jc.jinchanlib.listener;

/**
 * The game's listener for the app coming back to the foreground or going to the background.
 */
public interface SDKLifecycleCallbacks {
    void openApp();

    void leaveApp();
}

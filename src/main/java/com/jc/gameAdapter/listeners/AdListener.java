/*
 * Callbacks from a group's ad adapter to the SDK: init outcome, rewards, inter readiness, and a
 * hint to cache again after a close.
 */
package com.jc.gameAdapter.listeners;

import com.jc.jinchanlib.core.AdAdapterInteface;

/**
 * What an ad adapter manager tells the SDK.
 */
public interface AdListener {
    void onAdInited(AdAdapterInteface pAdapter);

    void onAdInitedFailed(AdAdapterInteface pAdapter);

    /**
     * A full-screen ad was closed, so another one may be cached.
     */
    void onAdTry();

    void onRewardVideoAward();

    void onRewardVideoFieldAward();

    void onInterReady(boolean isReady);
}

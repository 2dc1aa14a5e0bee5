/*
 * Contract for the manager of one group's ads across its channels: start every channel SDK, then
 * request, check and show banners, inters, videos and natives, run a splash on a chosen channel,
 * and handle game exit.
 */
package com.jc.jinchanlib.core;

import android.app.Activity;

import com.jc.gameAdapter.JCChannel;

/**
 * The ads of one group, over the channels registered for it.
 */
public interface AdAdapterInteface {
    void initALLSDK(Activity activity);

    void setCachedVideoType(int videoType);

    void tryCachedAd();

    void tryRequestBanner(int index);

    void destroyBanner();

    void tryRequestInter(int index);

    boolean isInterReady();

    void showInter();

    void tryRequestVideo(int index);

    boolean isVideoReady();

    void showVideo();

    void tryRequestNativeAd(int index);

    boolean isNativeReady();

    void showNative();

    void destroyNative();

    void trySplash(JCChannel channel);

    void exitGame();
}

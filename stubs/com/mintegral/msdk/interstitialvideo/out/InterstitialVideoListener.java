// Stand-in for the Mintegral ad SDK (not served as a jar): the interstitial video's callbacks.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.VideoListener;

public interface InterstitialVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView);
    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);
}

// Stand-in for the Mintegral ad SDK (not served as a jar): the reward video's callbacks.
package com.mintegral.msdk.out;

public interface RewardVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}

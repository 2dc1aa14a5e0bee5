/*
 * Rewarded ad callbacks, with onRewardedGot reporting the reward apart from the dismissal.
 */
package by.pellevan.med;

public interface RewardedListener {
    void onRewardedLoaded();
    void onRewardedFailed();
    void onRewardedShown();
    void onRewardedShowFailed();
    void onRewardedClicked();
    void onRewardedGot();
    void onRewardedDismissed();
}

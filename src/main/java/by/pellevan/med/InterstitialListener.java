/*
 * Interstitial callbacks from the manager, each posted to the SDK's thread, including dismissal.
 */
package by.pellevan.med;

public interface InterstitialListener {
    void onInterstitialLoaded();
    void onInterstitialFailed();
    void onInterstitialShown();
    void onInterstitialShowFailed();
    void onInterstitialClicked();
    void onInterstitialDismissed();
}

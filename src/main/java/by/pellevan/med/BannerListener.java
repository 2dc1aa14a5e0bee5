/*
 * Callbacks for a banner's fetch result, its showing or failing to show, and clicks.
 */
package by.pellevan.med;

/**
 * The game's banner events. Every listener is called on the SDK's own thread.
 */
public interface BannerListener {
    void onBannerLoaded();
    void onBannerFailed();
    void onBannerShown();
    void onBannerShowFailed();
    void onBannerClicked();
}

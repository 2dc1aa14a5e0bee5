/*
 * Screen edge where showBanner pins the banner's container.
 */
package by.pellevan.med;

public enum BannerPosition {
    TOP,
    BOTTOM
}

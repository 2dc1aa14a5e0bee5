// Stand-in for the Mintegral ad SDK (not served as a jar): the callbacks the interstitial and the
// reward video share.
package com.mintegral.msdk.out;

public interface VideoListener {
    void onLoadSuccess(String placementId, String adUnitId);
    void onVideoLoadSuccess(String placementId, String adUnitId);
    void onVideoLoadFail(String message);
    void onAdShow();
    void onShowFail(String message);
    void onVideoAdClicked(String placementId, String adUnitId);
    void onVideoComplete(String placementId, String adUnitId);
    void onEndcardShow(String placementId, String adUnitId);
}

// Stand-in for the Mintegral ad SDK (not served as a jar): the interstitial video (see
// VideoHandler).
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.VideoHandler;

public class MTGInterstitialVideoHandler extends VideoHandler<InterstitialVideoListener> {

    public MTGInterstitialVideoHandler(Context context, String placementId, String adUnitId) {
        super(placementId, adUnitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        _listener = listener;
    }

    /**
     * Always reports a complete view; Mintegral passes whether the video was watched through.
     */
    @Override
    protected void close() {
        _listener.onAdClose(true);
    }
}

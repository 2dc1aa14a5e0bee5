// Stand-in for the Mintegral ad SDK (not served as a jar): what the interstitial and the reward
// video handlers share. A load answers after a post, filled for a placement id, "no fill" for an
// empty one; show plays the video through at once.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

public abstract class VideoHandler<L extends VideoListener> {
    protected final String _placementId;
    protected final String _adUnitId;
    protected L _listener;

    protected VideoHandler(String placementId, String adUnitId) {
        _placementId = placementId;
        _adUnitId = adUnitId;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_placementId.isEmpty()) {
                    _listener.onVideoLoadFail("no fill");
                } else {
                    _listener.onVideoLoadSuccess(_placementId, _adUnitId);
                }
            }
        });
    }

    /**
     * The token is ignored; Mintegral loads the ad the bid names.
     */
    public void loadFromBid(String token) {
        load();
    }

    public void show() {
        _listener.onAdShow();
        _listener.onVideoComplete(_placementId, _adUnitId);
        close();
    }

    protected abstract void close();
}

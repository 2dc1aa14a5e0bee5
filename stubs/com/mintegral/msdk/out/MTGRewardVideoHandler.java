// Stand-in for the Mintegral ad SDK (not served as a jar): the reward video (see VideoHandler).
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends VideoHandler<RewardVideoListener> {

    public MTGRewardVideoHandler(Context context, String placementId, String adUnitId) {
        super(placementId, adUnitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        _listener = listener;
    }

    /**
     * A fixed reward, not the one set for the placement.
     */
    @Override
    protected void close() {
        _listener.onAdClose(true, "reward", 1);
    }
}

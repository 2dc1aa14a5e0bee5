/*
 * Shared base for Mintegral rewarded-video adapters. fetch reads the ids and passes them to the
 * subclass fetchOnMain on the main handler, and show runs showOnMain there. RewardVideoListener
 * callbacks become fetch and show listener events. Callbacks use the listeners stored by fetch and
 * show, so those calls must come first. The reward is granted on video completion, and closing
 * reports dismissal without using the reward name or amount.
 */
package by.pellevan.med.plugins.mintegral;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;
import by.pellevan.med.plugins.RewardedPlugin;

import com.mintegral.msdk.out.RewardVideoListener;

abstract class MintegralRewardedBase implements RewardedPlugin, RewardVideoListener {
    protected final LineItem _lineItem;
    protected final PluginDeps _deps;

    protected PluginFetchListener _fetchListener;
    protected ShowListener _showListener;

    MintegralRewardedBase(LineItem lineItem, PluginDeps deps) {
        _lineItem = lineItem;
        _deps = deps;
    }

    @Override
    public void fetch(final PluginFetchListener listener) {
        _fetchListener = listener;

        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            String adUnitId;
            String placementId;
            // If either id is absent or not a string, the read throws and the fetch fails with
            // -100, whichever key is read first.
            try {
                adUnitId = _lineItem.getExtra().get("AdUnitID").getAsString();
                placementId = _lineItem.getExtra().get("PlacementID").getAsString();
            } catch (Exception e) {
                _fetchListener.itemFailed(-100, e.toString());
                return;
            }

            fetchOnMain(placementId, adUnitId);
        }});
    }

    protected abstract void fetchOnMain(String placementId, String adUnitId);

    @Override
    public void onLoadSuccess(String placementId, String adUnitId) {
    }

    @Override
    public void onVideoLoadSuccess(String placementId, String adUnitId) {
        // Ready is reported on the video load; onLoadSuccess above does nothing.
        _fetchListener.itemReady();
    }

    @Override
    public void onVideoLoadFail(String message) {
        // No-fill messages become itemNoFill, and other messages are mapped to a mediation code by
        // getSayErrorCode.
        if (MintegralPlugin.isNoFillMessage(message)) {
            _fetchListener.itemNoFill();
        } else {
            _fetchListener.itemFailed(MintegralPlugin.getSayErrorCode(message), message);
        }
    }

    @Override
    public void show(final ShowListener listener) {
        _showListener = listener;

        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            // Runs on the main handler, after _showListener has been stored for the callbacks that
            // follow.
            showOnMain();
        }});
    }
    protected abstract void showOnMain();

    @Override
    public void onAdShow() {
        _deps.log.logEvent(_lineItem, "MintegralRewardedBase.onAdShow");
        _showListener.rewardedShowStarted();
    }

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        _deps.log.logEvent(_lineItem, "MintegralRewardedBase.onAdClose");
        // Dismissal ignores isCompleteView, rewardName and rewardAmount; the reward comes only
        // from onVideoComplete.
        _showListener.rewardedDismissed();
    }

    @Override
    public void onShowFail(String message) {
        _deps.log.logEvent(_lineItem, "MintegralRewardedBase.onShowFail");
        // Show failures always report code 1 with Mintegral's message.
        _showListener.rewardedShowFailed(1, message);
    }

    @Override
    public void onVideoAdClicked(String placementId, String adUnitId) {
        _showListener.rewardedClicked();
    }

    @Override
    public void onVideoComplete(String placementId, String adUnitId) {
        _deps.log.logEvent(_lineItem, "MintegralRewardedBase.onVideoComplete");
        // The only place rewardedGot is called, so a reward depends on Mintegral reporting video
        // completion.
        _showListener.rewardedGot();
    }

    @Override
    public void onEndcardShow(String placementId, String adUnitId) {
    }
}

/*
 * Shared base for Mintegral interstitial-video adapters. It reads the placement and ad unit ids,
 * runs the subclass fetch and show hooks on the main handler, and turns InterstitialVideoListener
 * callbacks into mediation fetch and show events. fetch must come before the load callbacks and
 * show before the show callbacks, because each callback uses the listener those calls store. Only
 * the video load counts as ready. The plain load, completion, end card and reward-close callbacks
 * are ignored.
 */
package by.pellevan.med.plugins.mintegral;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.InterstitialPlugin;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;

abstract class MintegralInterstitialBase implements InterstitialPlugin, InterstitialVideoListener {
    protected final LineItem _lineItem;
    protected final PluginDeps _deps;

    protected PluginFetchListener _fetchListener;
    protected ShowListener _showListener;

    MintegralInterstitialBase(LineItem lineItem, PluginDeps deps) {
        _lineItem = lineItem;
        _deps = deps;
    }

    @Override
    public void fetch(final PluginFetchListener listener) {
        _fetchListener = listener;

        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            String placementId;
            String adUnitId;
            try {
                // An absent or non-string id throws here and fails the fetch with -100, so
                // fetchOnMain is never reached.
                placementId = _lineItem.getExtra().get("PlacementID").getAsString();
                adUnitId = _lineItem.getExtra().get("AdUnitID").getAsString();
            } catch (Exception e) {
                _fetchListener.itemFailed(-100, e.toString());
                return;
            }

            // Reached only when both ids were read. The subclass does the actual load here, on the
            // main handler.
            fetchOnMain(placementId, adUnitId);
        }});
    }

    protected abstract void fetchOnMain(String placementId, String adUnitId);

    @Override
    public void onLoadSuccess(String placementId, String adUnitId) {
    }

    @Override
    public void onVideoLoadSuccess(String placementId, String adUnitId) {
        // Readiness waits for the video itself; onLoadSuccess above does nothing.
        _fetchListener.itemReady();
    }

    @Override
    public void onVideoLoadFail(String message) {
        // No-fill messages become itemNoFill. Any other message is mapped to a mediation error
        // code by getSayErrorCode.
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
            showOnMain();
        }});
    }

    protected abstract void showOnMain();

    @Override
    public void onAdShow() {
        // Each show callback logs an event for this line item before forwarding to the show
        // listener.
        _deps.log.logEvent(_lineItem, "MintegralInterstitialBase.onAdShow");
        _showListener.interstitialShowStarted();
    }

    @Override
    public void onAdClose(boolean isCompleteView) {
        _deps.log.logEvent(_lineItem, "MintegralInterstitialBase.onAdClose");
        // Reports dismissal whether or not the view was completed.
        _showListener.interstitialDismissed();
    }

    @Override
    public void onShowFail(String message) {
        _deps.log.logEvent(_lineItem, "MintegralInterstitialBase.onShowFail");
        // Show failures always use code 1 with Mintegral's message.
        _showListener.interstitialShowFailed(1, message);
    }

    @Override
    public void onVideoAdClicked(String placementId, String adUnitId) {
        _showListener.interstitialClicked();
    }

    @Override
    public void onVideoComplete(String placementId, String adUnitId) {
    }

    @Override
    public void onEndcardShow(String placementId, String adUnitId) {
    }

    @Override
    public void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus) {
    }
}

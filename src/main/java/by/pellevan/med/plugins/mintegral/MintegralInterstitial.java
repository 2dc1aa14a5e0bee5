/*
 * Mintegral interstitial video for one line item: each fetch builds a fresh video handler on the
 * current activity with this object as its listener, loading from the bid token for RTB line
 * items, and show plays the handler from the last fetch.
 */
package by.pellevan.med.plugins.mintegral;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.InterstitialPlugin;
import by.pellevan.med.plugins.PluginDeps;

import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

final class MintegralInterstitial extends MintegralInterstitialBase {

    static final InterstitialPlugin.Factory factory = new InterstitialPlugin.Factory() {
        @Override public InterstitialPlugin create(LineItem lineItem, PluginDeps deps) { return new MintegralInterstitial(lineItem, deps); }
    };

    private MTGInterstitialVideoHandler _handler;

    private MintegralInterstitial(LineItem lineItem, PluginDeps deps) {
        super(lineItem, deps);
    }

    @Override
    protected void fetchOnMain(String placementId, String adUnitId) {
        // A new handler per fetch replaces the previous one; showOnMain needs a fetch to have run
        // first, or _handler is null.
        _handler = new MTGInterstitialVideoHandler(_deps.contextReference.getActivity(), placementId, adUnitId);
        _handler.setInterstitialVideoListener(this);
        // RTB line items load the ad won in the bid by its token; the others load by placement and
        // unit.
        if (_lineItem.isRtbLineItem()) {
            _handler.loadFromBid(_lineItem.getRtbToken());
        } else {
            _handler.load();
        }
    }

    @Override
    protected void showOnMain() {
        _handler.show();
    }
}

/*
 * Mintegral rewarded video for one line item: each fetch builds a fresh reward video handler on
 * the current activity with this object as its listener, loading from the bid token for RTB line
 * items, and show plays the handler from the last fetch.
 */
package by.pellevan.med.plugins.mintegral;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.RewardedPlugin;

import com.mintegral.msdk.out.MTGRewardVideoHandler;

final class MintegralRewarded extends MintegralRewardedBase {

    static final RewardedPlugin.Factory factory = new RewardedPlugin.Factory() {
        @Override public RewardedPlugin create(LineItem lineItem, PluginDeps deps) { return new MintegralRewarded(lineItem, deps); }
    };

    private MTGRewardVideoHandler _handler;

    private MintegralRewarded(LineItem lineItem, PluginDeps deps) {
        super(lineItem, deps);
    }

    @Override
    protected void fetchOnMain(String placementId, String adUnitId) {
        // A new handler per fetch replaces the previous one; showOnMain needs a fetch to have run
        // first, or _handler is null.
        _handler = new MTGRewardVideoHandler(_deps.contextReference.getActivity(), placementId, adUnitId);
        _handler.setRewardVideoListener(this);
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

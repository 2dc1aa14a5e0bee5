/*
 * Banner adapter that loads a Mintegral banner view and hands it to the mediation AdViewContainer.
 * Both fetch and show post their work to the main handler. For non-RTB line items, a loaded view
 * is kept in a static storage shared by all instances and keyed by line item. A later instance can
 * then report ready without loading and show the stored view. RTB views live only in this
 * instance's _bannerMain. Load callbacks go to the fetch listener, and click and shown callbacks
 * go to the show listener.
 */
package by.pellevan.med.plugins.mintegral;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.BannerPlugin;
import by.pellevan.med.plugins.PluginAdStorage;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;
import by.pellevan.med.view.AdViewContainer;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

final class MintegralBanner implements BannerPlugin, BannerAdListener, AdViewContainer.AdViewCallback {

    static final BannerPlugin.Factory factory = new BannerPlugin.Factory() {
        @Override public BannerPlugin create(LineItem lineItem, PluginDeps deps) { return new MintegralBanner(lineItem, deps); }
    };

    /**
     * Static, so a view loaded by one instance can be shown by another instance with the same line
     * item.
     */
    private final static PluginAdStorage<MTGBannerView> _storage = new PluginAdStorage<>();

    private final LineItem _lineItem;
    private final PluginDeps _deps;

    private PluginFetchListener _fetchListener;
    private BannerPlugin.ShowListener _showListener;


    /**
     * Holds the view this instance loaded or, after show on a non-RTB item, the one taken from
     * storage. It is released in destroy.
     */
    private MTGBannerView _bannerMain;

    private MintegralBanner(LineItem lineItem, PluginDeps deps) {
        _lineItem = lineItem;
        _deps = deps;
    }


    //region Fetch
    @Override
    public void fetch(PluginFetchListener listener) {
        _fetchListener = listener;

        // Shortcut for non-RTB items only: an ad already stored for this line item is reported
        // ready without any load.
        if (_lineItem.isRtbLineItem() == false && _storage.hasAd(_lineItem)) {
            _fetchListener.itemReady();
            return;
        }

        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            Activity activity = _deps.contextReference.getActivity();
            // Having no activity to host a view is reported as no fill rather than as an error.
            if (activity == null) {
                _fetchListener.itemNoFill();
                return;
            }

            String placementId;
            String adUnitId;
            // A missing key makes get return null and getAsString throw, so any absent or
            // non-string id ends here as failure -100.
            try {
                placementId = _lineItem.getExtra().get("PlacementID").getAsString();
                adUnitId = _lineItem.getExtra().get("AdUnitID").getAsString();
            } catch (Exception e) {
                _fetchListener.itemFailed(-100, e.toString());
                return;
            }

            _bannerMain = new MTGBannerView(activity);
            // Kept hidden until show makes it visible.
            _bannerMain.setVisibility(View.GONE);
            _bannerMain.init(new BannerSize(4,
                                AdViewContainer.Params.BannerDefault.getRealWidth(activity),
                                AdViewContainer.Params.BannerDefault.getRealHeight(activity)),
                    placementId, adUnitId);
            _bannerMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            _bannerMain.setBannerAdListener(MintegralBanner.this);

            if (_lineItem.isRtbLineItem()) {
                _bannerMain.loadFromBid(_lineItem.getRtbToken());
            } else {
                _bannerMain.load();
            }
        }});
    }

    @Override
    public void onLoadFailed(String message) {
        if (MintegralPlugin.isNoFillMessage(message)) {
            _fetchListener.itemNoFill();
        } else {
            _fetchListener.itemFailed(100, message);
        }
    }

    @Override
    public void onLoadSuccessed() {
        if (_lineItem.isRtbLineItem() == false) {
            // Puts the freshly loaded view in storage and releases whatever view it replaced.
            MTGBannerView previousAd = _storage.swapAd(_lineItem, _bannerMain);
            if (previousAd != null) {
                previousAd.release();
            }
        }
        _fetchListener.itemReady();
    }
    //endregion Fetch


    //region Show
    @Override
    public void show(final AdViewContainer bannerView, BannerPlugin.ShowListener listener) {
        _showListener = listener;

        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            if (_lineItem.isRtbLineItem() == false) {
                // Takes the stored view, which may have been loaded by another instance. The
                // result is null when nothing is stored.
                _bannerMain = _storage.dequeueAd(_lineItem);
            }

            if (_bannerMain != null) {
                // Rebinds the listener so callbacks from a view loaded by another instance reach
                // this instance's show listener.
                _bannerMain.setBannerAdListener(MintegralBanner.this);
                _bannerMain.setVisibility(View.VISIBLE);
                bannerView.showAd(_bannerMain, AdViewContainer.Params.BannerDefault, MintegralBanner.this);
            } else {
                _showListener.bannerShowFailed(-888, "Mintegral banner is null");
            }
        }});
    }

    /**
     * Of the Mintegral callbacks from here down, only onClick forwards anything. The rest are left
     * empty.
     */
    @Override
    public void onLeaveApp() {

    }

    @Override
    public void showFullScreen() {
    }

    @Override
    public void closeFullScreen() {

    }

    @Override
    public void onClick() {
        _showListener.bannerClicked();
    }

    @Override
    public void onCloseBanner() {
    }

    @Override
    public void onLogImpression() {

    }
    @Override
    public void onShown(View view) {
        // Reports the view's laid-out size in pixels once the container shows it.
        _showListener.bannerShown(view.getWidth(), view.getHeight());
    }
    //endregion Show

    @Override
    public void destroy() {
        // Releases whichever view _bannerMain holds. For non-RTB items, that is the one taken from
        // storage if show ran.
        if (_bannerMain != null) {
            _bannerMain.release();
        }
    }
}

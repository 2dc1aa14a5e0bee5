/*
 * Contract for a banner plug-in: a factory makes one per line item, fetch loads it and reports
 * through PluginFetchListener, show puts it into an AdViewContainer and reports its size, a
 * failure or a click, and destroy releases it.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.LineItem;
import by.pellevan.med.view.AdViewContainer;

public interface BannerPlugin {

    interface Factory {
        BannerPlugin create(LineItem lineItem, PluginDeps deps);
    }

    interface ShowListener {
        void bannerShown(int width, int height);
        void bannerShowFailed(int code, String message);
        void bannerClicked();
    }

    void fetch(PluginFetchListener listener);

    void show(AdViewContainer bannerView, ShowListener listener);

    void destroy();
}

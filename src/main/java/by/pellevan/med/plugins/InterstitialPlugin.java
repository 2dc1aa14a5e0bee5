/*
 * Contract for an interstitial plug-in: a factory makes one per line item, fetch loads it and
 * reports ready, no fill or failure, and show plays it and reports start, failure, click and
 * dismissal.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.LineItem;

public interface InterstitialPlugin {

    interface Factory {
        InterstitialPlugin create(LineItem lineItem, PluginDeps deps);
    }

    interface ShowListener {
        void interstitialShowStarted();
        void interstitialShowFailed(int code, String message);
        void interstitialClicked();
        void interstitialDismissed();
    }

    void fetch(PluginFetchListener listener);

    void show(ShowListener listener);
}

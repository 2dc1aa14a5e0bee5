/*
 * Contract for a rewarded video plug-in: a factory makes one per line item, fetch loads it, and
 * show reports start, failure, click, the reward and dismissal.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.LineItem;

public interface RewardedPlugin {

    interface Factory {
        RewardedPlugin create(LineItem lineItem, PluginDeps deps);
    }

    interface ShowListener {
        void rewardedShowStarted();
        void rewardedShowFailed(int code, String message);
        void rewardedClicked();
        void rewardedGot();
        void rewardedDismissed();
    }

    void fetch(PluginFetchListener listener);

    void show(ShowListener listener);
}

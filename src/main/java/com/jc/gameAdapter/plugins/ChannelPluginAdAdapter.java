/*
 * Contract for one ad slot of a channel: load an ad id with a listener, check isReady, show on an
 * activity and destroy, with load, failure and close reported back.
 */
package com.jc.gameAdapter.plugins;

import android.app.Activity;

/**
 * What a channel's adapter does for one ad type of one group: load an ad id, then show it.
 */
public interface ChannelPluginAdAdapter {
    interface Listener {
        void onLoaded();

        void onFailed(String msg);

        /**
         * The shown ad went away; rewarded is true when a video ran to its end.
         */
        void onClosed(boolean rewarded);
    }

    void load(Activity activity, String adId, Listener listener);

    boolean isReady();

    void show(Activity activity);

    void destroy();
}

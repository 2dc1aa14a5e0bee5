/*
 * Marks a channel adapter for splash ads; adds nothing to ChannelPluginAdAdapter.
 */
package com.jc.gameAdapter.plugins;

public interface ChannelPluginSplashAdapter extends ChannelPluginAdAdapter {
}

/*
 * Marks a channel adapter for banner ads; adds nothing to ChannelPluginAdAdapter.
 */
package com.jc.gameAdapter.plugins;

public interface ChannelPluginBannerAdapter extends ChannelPluginAdAdapter {
}

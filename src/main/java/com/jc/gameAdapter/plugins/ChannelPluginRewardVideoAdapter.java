/*
 * Marks a channel adapter for reward videos; adds nothing to ChannelPluginAdAdapter.
 */
package com.jc.gameAdapter.plugins;

public interface ChannelPluginRewardVideoAdapter extends ChannelPluginAdAdapter {
}

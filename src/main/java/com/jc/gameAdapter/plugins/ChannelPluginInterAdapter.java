/*
 * Marks a channel adapter for inters; adds nothing to ChannelPluginAdAdapter.
 */
package com.jc.gameAdapter.plugins;

public interface ChannelPluginInterAdapter extends ChannelPluginAdAdapter {
}

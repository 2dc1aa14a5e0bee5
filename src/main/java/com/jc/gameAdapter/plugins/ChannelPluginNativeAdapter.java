/*
 * Marks a channel adapter for native ads; adds nothing to ChannelPluginAdAdapter.
 */
package com.jc.gameAdapter.plugins;

public interface ChannelPluginNativeAdapter extends ChannelPluginAdAdapter {
}

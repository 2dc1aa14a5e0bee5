/*
 * Fetches the ad configuration: a BaseLoader request to the "adconfig" path, with only appid and
 * channel in the query.
 */
package com.jc.jinchanlib.core.net;

import android.content.Context;

public class AdConfigLoader extends BaseLoader {
    public AdConfigLoader(Context pContext, String pAppId, String pChannel) {
        super(pContext, pAppId, pChannel);
    }

    @Override
    protected String getPath() {
        return "adconfig";
    }
}

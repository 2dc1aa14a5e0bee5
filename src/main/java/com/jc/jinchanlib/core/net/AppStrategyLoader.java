/*
 * Fetches the app strategy: a BaseLoader request to the "strategy" path, with only appid and
 * channel in the query.
 */
package com.jc.jinchanlib.core.net;

import android.content.Context;

public class AppStrategyLoader extends BaseLoader {
    public AppStrategyLoader(Context pContext, String pAppId, String pChannel) {
        super(pContext, pAppId, pChannel);
    }

    @Override
    protected String getPath() {
        return "strategy";
    }
}

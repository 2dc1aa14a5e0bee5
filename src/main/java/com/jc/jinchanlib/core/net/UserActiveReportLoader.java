/*
 * Reports user activity through a request to the "active" path whose query adds the encoded user
 * id after appid and channel, for example "&userid=abc".
 */
package com.jc.jinchanlib.core.net;

import android.content.Context;

public class UserActiveReportLoader extends BaseLoader {
    private final String mUserId;

    public UserActiveReportLoader(Context pContext, String pAppId, String pChannel, String pUserId) {
        super(pContext, pAppId, pChannel);
        mUserId = pUserId;
    }

    @Override
    protected String getPath() {
        return "active";
    }

    @Override
    protected String getExtraQuery() {
        return "&userid=" + encode(mUserId);
    }
}

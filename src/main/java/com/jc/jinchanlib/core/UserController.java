/*
 * Keeps one process-wide instance that owns the persistent user id and forwards retried activity
 * reports to SDKContext.
 */
package com.jc.jinchanlib.core;

import android.content.Context;
import android.text.TextUtils;

import com.jc.jinchanlib.SDKContext;
import com.jc.jinchanlib.common.SharedPreferencesUtil;

import java.util.UUID;

public class UserController {
    private static final UserController sInstance = new UserController();

    public static UserController getInstance() {
        return sInstance;
    }

    /**
     * Made once and kept in the "mpext" preferences; making it marks the first start.
     */
    public String getUserId() {
        Context context = SDKContext.getInstance().getContext();
        String userId = SharedPreferencesUtil.getString(context, "mpext", "SPU_USER_ID", "");
        // An empty stored value counts as absent: a random UUID is saved and firstStart(true) is
        // signalled, so only the first call on a fresh preference store takes this branch.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            SharedPreferencesUtil.putString(context, "mpext", "SPU_USER_ID", userId);
            SDKContext.getInstance().firstStart(true);
        }
        return userId;
    }

    public void retryReportUserActive(int retryCount) {
        // The retry count is passed unchanged to SDKContext.reportUserInfo.
        SDKContext.getInstance().reportUserInfo(retryCount);
    }
}

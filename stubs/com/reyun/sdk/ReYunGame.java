// Stand-in for the ReYun analytics SDK (an outside analytics service): logs each call it gets.
package com.reyun.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class ReYunGame {
    public enum Gender { UNKNOWN }

    private static Context sContext;

    public static void initWithKeyAndChannelId(Context context, String appId, String channel) {
        sContext = context.getApplicationContext();
        Log.i("ReYun", "init appId=" + appId + " channel=" + channel);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age,
                                                String serverId, String role) {
        Log.i("ReYun", "register " + accountId + " " + accountType + " server=" + serverId);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String role,
                                             Gender gender, String age) {
        Log.i("ReYun", "login " + accountId + " server=" + serverId);
    }
}

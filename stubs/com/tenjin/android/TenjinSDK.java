// Stand-in for the Tenjin analytics SDK (an outside analytics service): logs each call it gets.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    private final String mApiKey;

    private TenjinSDK(String apiKey) {
        mApiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(apiKey);
    }

    public void connect() {
        Log.i("Tenjin", "connect key=" + mApiKey);
    }
}

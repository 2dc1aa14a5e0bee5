// Stand-in for the "uparpu" ad-network channel adapter (an outside ad service) that JinChan loads by
// reflection. Loads answer after a post (no fill for an empty ad id); shown ads are solid placeholders.
package com.uparpulib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jc.gameAdapter.JCChannel;
import com.jc.gameAdapter.plugins.ChannelPluginBannerAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginInterAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginNativeAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginRewardVideoAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginSDKAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginSplashAdapter;
import com.jc.jinchanlib.JCSDKManage;

public class AdHelper {
    private static final String TAG = "UparpuAdHelper";

    /**
     * Registers this channel's adapters for the group.
     */
    public static boolean initSDK(Activity activity, String groupId) {
        Log.i(TAG, "initSDK group " + groupId);
        new JCSDKManage.Builder()
                .setJCChannel(JCChannel.CHANNEL_UPARPU)
                .setGroupId(groupId)
                .setChannelPluginSDKAdapter(new ChannelPluginSDKAdapter() {
                    @Override
                    public boolean initSDK(Activity pActivity) {
                        Log.i(TAG, "SDK started");
                        return true;
                    }
                })
                .setChannelPluginBannerAdapter(new Ad("Banner", Gravity.BOTTOM, Color.BLUE, false))
                .setChannelPluginInterAdapter(new Ad("Inter", Gravity.FILL, Color.DKGRAY, true))
                .setChannelPluginRewardVideoAdapter(new Ad("Video", Gravity.FILL, Color.rgb(0, 110, 0), true))
                .setChannelPluginSplashAdapter(new Ad("Splash", Gravity.FILL, Color.BLACK, true))
                .setChannelPluginNativeAdapter(new Ad("Native", Gravity.CENTER, Color.rgb(170, 70, 0), false))
                .build();
        return true;
    }

    public static void initApplication() {
        Log.i(TAG, "initApplication");
    }

    public static void initActivity() {
        Log.i(TAG, "initActivity");
    }

    /**
     * One ad type. A full-screen ad closes itself after a post (a video as watched to its end);
     * a banner or native ad stays until destroyed.
     */
    static class Ad implements ChannelPluginBannerAdapter, ChannelPluginInterAdapter,
            ChannelPluginRewardVideoAdapter, ChannelPluginSplashAdapter, ChannelPluginNativeAdapter {
        private final String mKind;
        private final int mGravity;
        private final int mColor;
        private final boolean mFullScreen;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private Listener mListener;
        private boolean mReady;
        private TextView mView;

        Ad(String kind, int gravity, int color, boolean fullScreen) {
            mKind = kind;
            mGravity = gravity;
            mColor = color;
            mFullScreen = fullScreen;
        }

        @Override
        public void load(Activity activity, final String adId, final Listener listener) {
            mListener = listener;
            Log.i(TAG, mKind + " load '" + adId + "'");
            // No network is used: a non-empty ad id always fills after one post.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(adId)) {
                        listener.onFailed(mKind + " no fill");
                    } else {
                        mReady = true;
                        listener.onLoaded();
                    }
                }
            });
        }

        @Override
        public boolean isReady() {
            return mReady;
        }

        @Override
        public void show(Activity activity) {
            mReady = false;
            destroy();
            mView = new TextView(activity);
            mView.setText(mKind + " Ad");
            mView.setTextColor(Color.WHITE);
            mView.setBackgroundColor(mColor);
            mView.setGravity(Gravity.CENTER);
            int height = mFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            activity.addContentView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, mGravity));
            Log.i(TAG, mKind + " shown");
            if (mFullScreen) {
                // The ad closes itself on the next looper turn and is reported as watched only for
                // Video, rather than closing when the player closes it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                        mListener.onClosed("Video".equals(mKind));
                    }
                });
            }
        }

        @Override
        public void destroy() {
            if (mView != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = null;
            }
        }
    }
}

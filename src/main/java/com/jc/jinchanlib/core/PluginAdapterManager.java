/*
 * Drives one ad group's banner, interstitial, rewarded video, native and splash ads over the
 * per-channel adapters held in the static maps. Each public request forwards to an AdSlot, which
 * reads the group's items for its ad type from the current AdConfig and walks them from the given
 * index. Items without a registered adapter, with a status other than 1, or outside the splash's
 * only channel are skipped, and a load failure moves on to the next index. A successful load
 * stores the adapter as the slot's loaded one, which isReady, show and destroy then act on, and
 * each slot subclass turns load, no-fill and close events into AdListener calls.
 */
package com.jc.jinchanlib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jc.gameAdapter.JCChannel;
import com.jc.gameAdapter.listeners.AdListener;
import com.jc.gameAdapter.plugins.ChannelPluginAdAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginBannerAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginInterAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginNativeAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginRewardVideoAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginSDKAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginSplashAdapter;
import com.jc.jinchanlib.JCSDKManage;
import com.jc.jinchanlib.SDKContext;
import com.jc.jinchanlib.common.CommonLogUtil;
import com.jc.jinchanlib.control.AdConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the ads of one group over the adapters the channels registered through JCSDKManage.Builder:
 * each request asks the group's channels in priority order until one loads.
 */
public class PluginAdapterManager implements AdAdapterInteface {
    /**
     * Keyed by channel only and shared by every manager instance, so initALLSDK runs every
     * registered SDK adapter, not just those of this group.
     */
    public static Map<JCChannel, ChannelPluginSDKAdapter> sdkAdapterMap = new ConcurrentHashMap<>();
    /**
     * For each ad type the outer key is the group id and the inner map holds one adapter per
     * channel; AdSlot.request reads only the entry for mGroupId, so a group with no entry skips
     * every item and ends as no fill.
     */
    public static Map<String, Map<JCChannel, ChannelPluginBannerAdapter>> bannerAdapterMap = new ConcurrentHashMap<>();
    public static Map<String, Map<JCChannel, ChannelPluginInterAdapter>> interAdapterMap = new ConcurrentHashMap<>();
    public static Map<String, Map<JCChannel, ChannelPluginRewardVideoAdapter>> videoAdapterMap = new ConcurrentHashMap<>();
    public static Map<String, Map<JCChannel, ChannelPluginSplashAdapter>> splashAdapterMap = new ConcurrentHashMap<>();
    public static Map<String, Map<JCChannel, ChannelPluginNativeAdapter>> nativeAdapterMap = new ConcurrentHashMap<>();

    /**
     * False while the strategy allows no ad requests.
     */
    public boolean status = true;

    private final String mGroupId;
    private final AdListener mAdListener;
    private int mCachedVideoType;

    /**
     * Banner and splash show themselves as soon as an adapter loads, so a single request is enough
     * to put them on screen.
     */
    private final AdSlot mBanner = new AdSlot("banner", bannerAdapterMap) {
        @Override
        void onLoaded() {
            show();
        }
    };
    /**
     * The interstitial reports readiness both ways: true after a load, and false once every item
     * has been tried; closing it calls onAdTry.
     */
    private final AdSlot mInter = new AdSlot("inter", interAdapterMap) {
        @Override
        void onLoaded() {
            mAdListener.onInterReady(true);
        }

        @Override
        void onNoFill() {
            mAdListener.onInterReady(false);
        }

        @Override
        void onClosed(boolean rewarded) {
            mAdListener.onAdTry();
        }
    };
    /**
     * Video reports nothing on load; on close, the adapter's rewarded flag picks between the award
     * and failed-award callbacks, and onAdTry follows in both cases.
     */
    private final AdSlot mVideo = new AdSlot("video", videoAdapterMap) {
        @Override
        void onClosed(boolean rewarded) {
            if (rewarded) {
                mAdListener.onRewardVideoAward();
            } else {
                mAdListener.onRewardVideoFieldAward();
            }
            mAdListener.onAdTry();
        }
    };
    /**
     * Native overrides no hook, so loads, no-fills and closes produce no listener calls, and its
     * readiness is visible only through isNativeReady.
     */
    private final AdSlot mNative = new AdSlot("native", nativeAdapterMap);
    private final AdSlot mSplash = new AdSlot("open", splashAdapterMap) {
        @Override
        void onLoaded() {
            show();
        }
    };

    public PluginAdapterManager(String groupId, AdListener adListener) {
        mGroupId = groupId;
        mAdListener = adListener;
    }

    @Override
    public void initALLSDK(Activity activity) {
        // Answers once per registered adapter and passes this manager each time, so with three
        // channels the listener hears three init results.
        for (ChannelPluginSDKAdapter adapter : sdkAdapterMap.values()) {
            if (adapter.initSDK(activity)) {
                mAdListener.onAdInited(this);
            } else {
                mAdListener.onAdInitedFailed(this);
            }
        }
    }

    @Override
    public void setCachedVideoType(int videoType) {
        mCachedVideoType = videoType;
        CommonLogUtil.d("jcExtlog>", "[" + mGroupId + "] cached video type " + mCachedVideoType);
    }

    @Override
    public void tryCachedAd() {
        // Both waterfalls start at the top-priority item and run independently, so one can fill
        // while the other ends as no fill.
        tryRequestInter(0);
        tryRequestVideo(0);
    }

    @Override
    public void tryRequestBanner(int index) {
        mBanner.request(index);
    }

    @Override
    public void destroyBanner() {
        mBanner.destroy();
    }

    @Override
    public void tryRequestInter(int index) {
        mInter.request(index);
    }

    @Override
    public boolean isInterReady() {
        return mInter.isReady();
    }

    @Override
    public void showInter() {
        // The show is recorded with AdRunTimeController only when a loaded ad is ready; otherwise
        // the call does nothing and the listener hears nothing.
        if (mInter.isReady()) {
            AdRunTimeController.getInstance().recordInterShow();
            mInter.show();
        }
    }

    @Override
    public void tryRequestVideo(int index) {
        mVideo.request(index);
    }

    @Override
    public boolean isVideoReady() {
        return mVideo.isReady();
    }

    @Override
    public void showVideo() {
        // Unlike showInter, a call made without a ready video still gets an answer, the
        // failed-award callback, so the game's reward flow is not left waiting.
        if (mVideo.isReady()) {
            AdRunTimeController.getInstance().recordVideoShow();
            mVideo.show();
        } else {
            mAdListener.onRewardVideoFieldAward();
        }
    }

    @Override
    public void tryRequestNativeAd(int index) {
        mNative.request(index);
    }

    @Override
    public boolean isNativeReady() {
        return mNative.isReady();
    }

    @Override
    public void showNative() {
        // No readiness check is needed here, because AdSlot.show ignores the call unless the
        // loaded adapter is ready.
        mNative.show();
    }

    @Override
    public void destroyNative() {
        mNative.destroy();
    }

    /**
     * Loads the splash of that channel alone and shows it once loaded.
     */
    @Override
    public void trySplash(JCChannel channel) {
        // Each call replaces the channel, and nothing clears it, so it stays set for later splash
        // requests of this manager.
        mSplash.mOnlyChannel = channel;
        mSplash.request(0);
    }

    /**
     * Asks the player on the current activity; "yes" ends the game.
     */
    @Override
    public void exitGame() {
        // Without a current activity there is nothing to attach the dialog to, so the call returns
        // with no effect.
        Activity activity = SDKContext.getInstance().getCurrActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; "No" has no listener, so that button just
                        // closes the dialog.
                        JCSDKManage.onDestroy();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * One ad type of this group: the channel that loaded it, and the waterfall that finds it.
     */
    private class AdSlot {
        private final String mAdType;
        /**
         * The wildcard types let one slot class hold any of the five adapter maps, since it uses
         * only the ChannelPluginAdAdapter methods load, isReady, show and destroy.
         */
        private final Map<String, ? extends Map<JCChannel, ? extends ChannelPluginAdAdapter>> mAdapters;
        /**
         * Set by a successful load, replaced by the next one and cleared by destroy.
         */
        private ChannelPluginAdAdapter mLoaded;
        /**
         * When non-null, request skips every item of another channel; only the splash slot sets
         * it.
         */
        JCChannel mOnlyChannel;

        AdSlot(String adType, Map<String, ? extends Map<JCChannel, ? extends ChannelPluginAdAdapter>> adapters) {
            mAdType = adType;
            mAdapters = adapters;
        }

        void onLoaded() {
        }

        void onNoFill() {
        }

        void onClosed(boolean rewarded) {
        }

        /**
         * Asks the index-th channel in priority order, and the next one when that fails. Only
         * channels with status 1 and a registered adapter are asked.
         */
        void request(final int index) {
            AdConfig adConfig = SDKContext.getInstance().getAdConfig();
            // Checked again at every step of the waterfall, so setting status to false also stops
            // a running waterfall at its next skip or failure.
            if (!status || adConfig == null) {
                CommonLogUtil.e("jcExtlog>", "[" + mGroupId + "][" + mAdType + "] ads are off");
                return;
            }
            List<AdConfig.AdItem> items = adConfig.getAdItems(mGroupId, mAdType);
            // Reaching the end of the list is the no-fill case: with two items, request(2) lands
            // here after index 0 and index 1 were skipped or failed.
            if (index >= items.size()) {
                CommonLogUtil.e("jcExtlog>", "[" + mGroupId + "][" + mAdType + "] no channel filled");
                onNoFill();
                return;
            }
            AdConfig.AdItem item = items.get(index);
            Map<JCChannel, ? extends ChannelPluginAdAdapter> adapters = mAdapters.get(mGroupId);
            final ChannelPluginAdAdapter adapter = adapters == null ? null : adapters.get(item.channel);
            // Skips are recursive calls, one stack frame per skipped item, until a usable item or
            // the end of the list is reached.
            if (adapter == null || item.status != 1 || (mOnlyChannel != null && mOnlyChannel != item.channel)) {
                request(index + 1);
                return;
            }
            CommonLogUtil.d("jcExtlog>", "[" + mGroupId + "][" + mAdType + "] request " + item.channel + " " + item.adId);
            // The callbacks capture index, so a failure resumes after this item instead of
            // restarting: with items A, B and C, a failure of A leads to request(1), which asks B.
            adapter.load(SDKContext.getInstance().getCurrActivity(), item.adId, new ChannelPluginAdAdapter.Listener() {
                @Override
                public void onLoaded() {
                    // Set before the slot hook runs, because banner and splash call show() inside
                    // onLoaded, and show needs mLoaded to be set.
                    mLoaded = adapter;
                    AdSlot.this.onLoaded();
                }

                @Override
                public void onFailed(String msg) {
                    CommonLogUtil.e("jcExtlog>", "[" + mGroupId + "][" + mAdType + "] " + msg);
                    request(index + 1);
                }

                @Override
                public void onClosed(boolean rewarded) {
                    AdSlot.this.onClosed(rewarded);
                }
            });
        }

        boolean isReady() {
            // Both a loaded adapter and that adapter's own readiness are required, so readiness
            // can turn false while mLoaded stays set.
            return mLoaded != null && mLoaded.isReady();
        }

        void show() {
            if (isReady()) {
                mLoaded.show(SDKContext.getInstance().getCurrActivity());
            }
        }

        void destroy() {
            if (mLoaded != null) {
                // Clearing the reference keeps isReady false until the next successful load.
                mLoaded.destroy();
                mLoaded = null;
            }
        }
    }
}

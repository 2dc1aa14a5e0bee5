/*
 * Drives JCSDKManage end to end, using the helpers inherited from JinChanTestBase. The adapters
 * make themselves visible through logs under the "UparpuAdHelper" tag and by adding TextViews to
 * the activity's content view. The tests therefore assert on those logs, on the texts found on
 * screen, and on AdRunTimeController's timing answers under a controlled main-looper clock.
 */
package com.jc.jinchanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jc.jinchanlib.common.SharedPreferencesUtil;
import com.jc.jinchanlib.core.AdRunTimeController;
import com.jc.jinchanlib.core.PluginAdapterManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class JinChanAdsTest extends JinChanTestBase {
    /**
     * Collects the texts of the content view's TextView children in child order; the adapters' ads
     * appear as such views, for example "Banner Ad".
     */
    private List<String> onScreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) content.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private List<String> adapterLogs() {
        return logs("UparpuAdHelper");
    }

    @Test
    public void bannerTriesChannelsInPriorityOrderAndShowsTheOneThatLoads() throws Exception {
        // Before init there is no banner to show or destroy.
        JCSDKManage.showBanner();
        JCSDKManage.destroyBanner();
        idle();
        startSdk();
        JCSDKManage.showBanner();
        waitFor(() -> onScreen().contains("Banner Ad"));
        List<String> logs = adapterLogs();
        // The load log for the empty ad id comes before the one for 'banner-1', so the
        // higher-priority item was asked first.
        assertTrue(logs.indexOf("Banner load ''") < logs.indexOf("Banner load 'banner-1'"));

        JCSDKManage.destroyBanner();
        idle();
        // Destroying must take the banner's view off the screen completely.
        assertEquals(List.of(), onScreen());
    }

    @Test
    public void interIsShownOnceReadyAndNotRequestedWithoutNetwork() throws Exception {
        startSdk();
        waitFor(JCSDKManage::isInterAdReady);
        JCSDKManage.showInterAd();
        idle();
        // One show call must give exactly one shown log.
        assertEquals(1, count(adapterLogs(), "Inter shown"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, requestInterAd must not reach any adapter, and a dialog must
        // appear instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        long loads = count(adapterLogs(), "Inter load");
        JCSDKManage.requestInterAd();
        idle();
        assertEquals(loads, count(adapterLogs(), "Inter load"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rewardVideoReachesTheGame() throws Exception {
        startSdk();
        waitFor(JCSDKManage::isRewardVideoReady);
        JCSDKManage.showRewardVideo();
        idle();
        assertTrue(heard.contains("videoFinished"));

        // After 120 idle seconds the video must no longer be ready, and a show must then answer
        // with videoFail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertFalse(JCSDKManage.isRewardVideoReady());
        JCSDKManage.showRewardVideo();
        assertTrue(heard.contains("videoFail"));
    }

    @Test
    public void nativeByTriggerUsesTheGroupTheManifestNames() throws Exception {
        startSdk();
        // Nothing was requested for it yet, so there is nothing to destroy.
        JCSDKManage.destroyNativeAd("JCNative_Main");
        idle();
        // Both triggers run the same cycle: each must show exactly one native view and leave none
        // after destroy.
        for (String trigger : new String[]{"JCNative_Main", "JCNative_Other"}) {
            JCSDKManage.requestNative(trigger);
            waitFor(() -> JCSDKManage.isNativeReady(trigger));
            JCSDKManage.showNative(trigger);
            idle();
            assertEquals(List.of("Native Ad"), onScreen());
            JCSDKManage.destroyNativeAd(trigger);
            idle();
            assertEquals(List.of(), onScreen());
        }
        // 'native-2' loads once and group 2's SDK initializes once, so each trigger reaches the
        // group the manifest names, and that group's SDK is not initialized twice.
        assertEquals(1, count(adapterLogs(), "Native load 'native-2'"));
        assertEquals(1, count(adapterLogs(), "initSDK group 2"));

        JCSDKManage.requestNative("JCNative_Missing");
        assertFalse(JCSDKManage.isNativeReady("JCNative_Missing"));
        // The unknown trigger logs "native groupid is empty" once for the request and once for the
        // readiness check, which makes two.
        assertEquals(2, count(logs("jcExtlog>"), "native groupid is empty"));
    }

    @Test
    public void exitDialogKeepsTheGameOnNo() throws Exception {
        startSdk();
        JCSDKManage.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(dialog).getMessage());
        // Pressing No must close the dialog and keep the activity running, since only Yes calls
        // JCSDKManage.onDestroy.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void runTimeRulesKeepFullScreenAdsApart() {
        SDKContext.getInstance().setContext(app);
        // The checks below show the effect of these values: a video is allowed again 30 seconds
        // after an interstitial, another interstitial after 60 seconds, and another video 120
        // seconds after a video.
        SharedPreferencesUtil.putString(app, "mpext", "SPU_APP_STRATEGY",
                "{\"interpacing\": \"60\", \"adjg\": 30, \"videopacing\": \"120\"}");
        AdRunTimeController rules = AdRunTimeController.getInstance();
        assertTrue(rules.isInterval2ShowInter() && rules.isInterval2ShowVideo() && rules.isPacing2ShowVideo());

        rules.recordInterShow();
        // An interstitial blocks both the next interstitial and a video, but it does not affect
        // video pacing.
        assertFalse(rules.isInterval2ShowInter());
        assertFalse(rules.isInterval2ShowVideo());
        assertTrue(rules.isPacing2ShowVideo());
        // After 30 seconds a video is allowed again, and another 30 seconds (60 in total) are
        // needed before the next interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(rules.isInterval2ShowVideo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(rules.isInterval2ShowInter());

        rules.recordVideoShow();
        assertFalse(rules.isInterval2ShowVideo());
        assertFalse(rules.isPacing2ShowVideo());
        // Video pacing opens at exactly 120 seconds: still closed at 119, open one second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(rules.isPacing2ShowVideo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rules.isPacing2ShowVideo());
    }

    @Test
    public void noRequestsWhileTheStrategyTurnsAdsOff() throws Exception {
        startSdk();
        // The null listener is never reached, because status false must stop both requests before
        // any load is logged.
        PluginAdapterManager manager = new PluginAdapterManager("1", null);
        manager.status = false;
        long loads = count(adapterLogs(), "load");
        manager.tryRequestBanner(0);
        manager.tryRequestInter(0);
        idle();
        assertEquals(loads, count(adapterLogs(), "load"));
    }
}

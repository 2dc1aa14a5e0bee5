/*
 * Robolectric tests of the JinChan SDK's start-up against the config server that the base class
 * starts before each test. They cover init fetching and caching the strategy and ad config, the
 * retry path for an unknown app id, channel and analytics init, the leave and return callbacks,
 * how UmengHelper spreads events over the analytics services, permission requests, and the proxy
 * and main-thread helpers. The SDK posts its work to the paused main looper, so every test moves
 * that looper by hand with waitFor and idle. Results are read back from the log lines the
 * analytics and ad classes write under their own tags.
 */
package com.jc.jinchanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.jc.gameAdapter.JCChannel;
import com.jc.jinchanlib.common.SharedPreferencesUtil;
import com.jc.jinchanlib.control.UmengHelper;
import com.jc.jinchanlib.core.PluginAdapterManager;
import com.jc.jinchanlib.core.UserController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class JinChanStartTest extends JinChanTestBase {
    /**
     * Init alone, with the app id the server knows, must fetch the strategy and the ad config,
     * cache both in the mpext preferences and load them into SDKContext.
     */
    @Test
    public void initCachesConfigAndStrategyFromTheServerAndKeepsTheUserId() throws Exception {
        SDKContext.getInstance().init(app, "1001", "jc-demo");
        // Both entries start empty, so the wait ends only once the server's answers have been
        // written, and the asserts below then read what init loaded.
        waitFor(() -> !SharedPreferencesUtil.getString(app, "mpext", "SPU_APP_STRATEGY", "").isEmpty()
                && !SharedPreferencesUtil.getString(app, "mpext", "SPU_APP_ADCONFIG", "").isEmpty());

        assertEquals(Collections.singletonList(JCChannel.CHANNEL_UPARPU), SDKContext.getInstance().getAdConfig().getJCChannels());
        assertEquals("1", SDKContext.getInstance().getAppStrategy().getGroupId());
        assertTrue(SDKContext.getInstance().isFirstStart());
        // Two calls must return equal ids, so the id is not made anew on each call.
        assertEquals(UserController.getInstance().getUserId(), UserController.getInstance().getUserId());
    }

    /**
     * For an app id the server does not know, buildSDK must retry and then fail rather than
     * finish, and nothing may be cached.
     */
    @Test
    public void unknownAppIdCachesNothingAndInitGivesUpAfterTenRetries() throws Exception {
        SDKContext.getInstance().init(app, "9999", "jc-demo");
        JCSDKManage.buildSDK(activity, listener);
        // Waits for the single failure line together with the eleventh report, so the retries have
        // run their course before anything is counted.
        waitFor(() -> count(logs("jcExtlog>"), "init JCSDK failure") == 1
                && count(logs("jcExtlog>"), "[UserActiveReport] success") == 11);
        // More looper time, then a real pause for background requests, then the tasks those
        // requests posted; a twelfth attempt, if there were one, would now show in the counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(200);
        idle();

        List<String> logs = logs("jcExtlog>");
        // One first attempt plus ten delayed retries.
        assertEquals(11, count(logs, "delay to init JCSDK"));
        // The server refuses the user's report: it is sent once and again ten times.
        assertEquals(11, count(logs, "[UserActiveReport] success"));
        // The strategy request still logs success even though nothing ends up cached below.
        assertTrue(count(logs, "[requestAppStrategyu]  success") > 0);
        assertEquals("", SharedPreferencesUtil.getString(app, "mpext", "SPU_APP_STRATEGY", ""));
        assertEquals("", SharedPreferencesUtil.getString(app, "mpext", "SPU_APP_ADCONFIG", ""));
        assertFalse(JCSDKManage.isInited);
        assertFalse(heard.contains("sdkInitFinish"));
    }

    /**
     * A full start must register the uparpu channel's adapters, init each analytics service once
     * with its key and channel, and send the signature event.
     */
    @Test
    public void buildSdkInitsTheChannelStatsAndServices() throws Exception {
        startSdk();
        // Waits past sdkInitFinish until the first inter and video loads have answered, so every
        // init log line has been written.
        waitFor(() -> JCSDKManage.isInterAdReady() && JCSDKManage.isRewardVideoReady());
        idle();

        assertTrue(PluginAdapterManager.sdkAdapterMap.containsKey(JCChannel.CHANNEL_UPARPU));
        List<String> umeng = logs("UMeng");
        assertEquals(1, count(umeng, "init key=umeng-key"));
        // The strategy has no MTA key, so the manifest's is used; its TalkingData key wins.
        assertEquals(1, count(logs("ReYun"), "init appId=mta-key channel=jc-demo"));
        assertEquals(1, count(logs("TalkingData"), "init key=strategy-talking-key channel=jc-demo"));
        assertEquals(1, count(umeng, "onEvent " + UmengHelper.EVENT_JC_SIGNATURE));
        assertFalse(SDKContext.getInstance().isVpnStatus());
    }

    /**
     * Stopping the only activity must give exactly one leaveApp, and starting it again must give
     * openApp and a shown splash.
     */
    @Test
    public void leavingAndComingBackTellsTheCallbacksAndShowsTheSplash() throws Exception {
        startSdk();
        // Drops sdkInitFinish, so heard holds only what leaving and returning send.
        heard.clear();
        game.pause().stop();
        // 200 ms of looper time lets the leave check that was posted on pause run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList("leaveApp"), heard);

        game.start().resume();
        waitFor(() -> count(logs("UparpuAdHelper"), "Splash shown") == 1);
        assertEquals(List.of("leaveApp", "openApp"), heard);
    }

    @Test
    public void switchingActivitiesIsNoLeave() {
        game.pause();
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // next leaves and game starts again before the looper is moved any further.
        next.pause().stop();
        game.start();
        // Past the leave check that next's pause posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.emptyList(), heard);
    }

    /**
     * SDK events must reach Umeng, MTA and TalkingData, while a game event reaches Umeng alone.
     */
    @Test
    public void umengHelperEventsReachTheAnalyticsStandIns() {
        // Only a context is set; these helpers are called without init.
        SDKContext.getInstance().setContext(app);
        UmengHelper.upJinchanInterEvent(UmengHelper.EVENT_JC_SHOWINTER, "ok", "uparpu");
        UmengHelper.upGameEvent("tt_showinter", "{\"level\": 3}");
        UmengHelper.upJinchanNetEvent(UmengHelper.INIT_NET);

        assertEquals(1, count(logs("UMeng"), "onEvent event_jc_showInter {"));
        assertEquals(1, count(logs("MTA"), "trackCustomKVEvent event_jc_showInter {"));
        assertEquals(1, count(logs("TalkingData"), "onEvent event_jc_showInter {"));
        // The game's JSON string arrives as the event map, here {level=3}.
        assertEquals(1, count(logs("UMeng"), "onEvent tt_showinter {level=3}"));
        assertEquals(0, count(logs("MTA"), "tt_showinter"));
        // The net event goes out as a msg entry that starts with init_net::netType[.
        assertEquals(1, count(logs("TalkingData"), "onEvent event_jc_net {msg=init_net::netType["));
    }

    /**
     * A request goes out for the fresh activity, which holds neither permission; once both are
     * granted, no request goes out.
     */
    @Test
    public void requestPermissionAsksOnlyWhileAPermissionIsMissing() {
        JCSDKManage.requestPermission(activity);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        // The permissions are granted on the application, so the permission check passes for the
        // activity built from it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JCSDKManage.requestPermission(granted);
        assertEquals(null, shadowOf(granted).getLastRequestedPermission());
    }

    /**
     * With only init done, the lifecycle hook must call the uparpu helper's application and
     * activity hooks, in that order, and nothing else that helper logs.
     */
    @Test
    public void channelLifecycleCallbackReachesTheAdapter() throws Exception {
        SDKContext.getInstance().init(app, "1001", "jc-demo");
        waitFor(() -> SDKContext.getInstance().getAdConfig() != null);
        JCSDKManage.addChannelLifecycleCallback();
        assertEquals(List.of("initApplication", "initActivity"), logs("UparpuAdHelper"));
    }

    @Test
    public void proxyAndMainThreadHelpers() {
        SDKContext sdk = SDKContext.getInstance();
        assertFalse(sdk.isVpnUsed());
        // isWifiProxy must see a proxy only when both system properties are set and the port
        // parses as a number; the finally block clears the host so no later test in this JVM sees
        // a proxy.
        System.setProperty("http.proxyHost", "proxy.test");
        try {
            System.setProperty("http.proxyPort", "8080");
            assertTrue(sdk.isWifiProxy(app));
            System.setProperty("http.proxyPort", "none");
            assertFalse(sdk.isWifiProxy(app));
            System.clearProperty("http.proxyPort");
            assertFalse(sdk.isWifiProxy(app));
        } finally {
            System.clearProperty("http.proxyHost");
        }

        List<String> ran = new java.util.ArrayList<>();
        // Both calls are posted, even the undelayed one made on the main thread, so nothing has
        // run yet.
        sdk.runOnMainThread(() -> ran.add("now"));
        sdk.runOnMainThreadDelay(() -> ran.add("later"), 1000);
        assertTrue(ran.isEmpty());
        // idle runs only what is due at the current clock, which leaves the one-second task
        // waiting.
        idle();
        assertEquals(List.of("now"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("now", "later"), ran);
    }
}

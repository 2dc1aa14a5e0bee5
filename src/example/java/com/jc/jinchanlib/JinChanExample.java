/*
 * Drives a game's whole session with the JinChan SDK under Robolectric, against a local config
 * server and a channel adapter that writes to the log. After starting the server, the test hands
 * the SDK the application, registers lifecycle callbacks and a channel listener, and waits for
 * init to finish. It then walks through background and foreground, banner, interstitial, reward
 * video, two native triggers, splash and the exit dialog. waitFor advances the main looper's clock
 * until a condition holds, onScreen reads the texts placed in the content view, and
 * printAdapterLog prints adapter lines not yet printed.
 */
package com.jc.jinchanlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.jc.gameAdapter.listeners.ChannelSDKListener;
import com.jc.jinchanlib.common.CommonUtil;
import com.jc.jinchanlib.control.SDKController;
import com.jc.jinchanlib.listener.SDKLifecycleCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import jcserver.JCConfigServer;

/**
 * A game's use of the JinChan SDK, against the config server and channel adapter stand-ins.
 * Run: mvn -q test -Dtest=JinChanExample
 */
@RunWith(RobolectricTestRunner.class)
public class JinChanExample {
    /**
     * Count of adapter log lines already printed; printAdapterLog uses it as its cursor, so each
     * line prints once however often it is called.
     */
    private int mAdapterLogsSeen;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server's port is taken from the manifest's JCServer_Url value; a URL with port 8080
        // starts it on 8080.
        JCConfigServer.start(URI.create(CommonUtil.getMainfestParams(app, "JCServer_Url")).getPort());

        // The game's part: hand over the application, start the SDK, listen.
        SDKContext.getInstance().setApplication(app);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        SDKController.getInstance().registerAppLifecycleCallbacks(new SDKLifecycleCallbacks() {
            @Override public void openApp() { System.out.println("game heard: openApp"); }
            @Override public void leaveApp() { System.out.println("game heard: leaveApp"); }
        });
        // A one-element array, since the anonymous listener can only change state through a final
        // local.
        boolean[] initFinished = {false};
        ChannelSDKListener listener = new ChannelSDKListener() {
            @Override public void sdkInitFinish() { initFinished[0] = true; System.out.println("game heard: sdkInitFinish"); }
            @Override public void videoFinished() { System.out.println("game heard: videoFinished"); }
            @Override public void videoFail() { System.out.println("game heard: videoFail"); }
        };
        SDKContext.getInstance().init(app, "1001", "jc-demo");
        JCSDKManage.buildSDK(activity, listener);
        waitFor(() -> initFinished[0]);
        System.out.println("group " + JCSDKManage.appStrategy.getGroupId() + ", first start " + SDKContext.getInstance().isFirstStart()
                + ", vpn or proxy " + SDKContext.getInstance().isVpnStatus());
        // Keeps the analytics tag's lines that start with onEvent and prints the second
        // space-separated word of each, e.g. "onEvent level_start" gives "level_start".
        System.out.println("analytics events: " + ShadowLog.getLogsForTag("UMeng").stream()
                .filter(log -> log.msg.startsWith("onEvent")).map(log -> log.msg.split(" ")[1]).collect(Collectors.toList()));
        printAdapterLog();

        System.out.println("-- to the background and back");
        // Pauses and stops the activity, lets 200 ms of main-looper time pass, then starts and
        // resumes it.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        game.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        printAdapterLog();

        System.out.println("-- banner");
        JCSDKManage.showBanner();
        // Polls until a TextView reading Banner Ad sits directly in the content view.
        waitFor(() -> onScreen(activity).contains("Banner Ad"));
        System.out.println("on screen: " + onScreen(activity));
        JCSDKManage.destroyBanner();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after destroyBanner, on screen: " + onScreen(activity));
        printAdapterLog();

        System.out.println("-- inter");
        JCSDKManage.requestInterAd();
        waitFor(JCSDKManage::isInterAdReady);
        System.out.println("inter ready: " + JCSDKManage.isInterAdReady());
        JCSDKManage.showInterAd();
        shadowOf(Looper.getMainLooper()).idle();
        printAdapterLog();

        System.out.println("-- reward video, 30 s after the inter (adjg)");
        JCSDKManage.requestVideo();
        waitFor(JCSDKManage::isRewardVideoReady);
        // Advances the main looper 30 s after the video is ready and before it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        JCSDKManage.showRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        printAdapterLog();

        // Each trigger gets the same request, wait, show and destroy sequence.
        for (String trigger : new String[]{"JCNative_Main", "JCNative_Other"}) {
            System.out.println("-- native by trigger " + trigger);
            JCSDKManage.requestNative(trigger);
            waitFor(() -> JCSDKManage.isNativeReady(trigger));
            JCSDKManage.showNative(trigger);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("on screen: " + onScreen(activity));
            JCSDKManage.destroyNativeAd(trigger);
            shadowOf(Looper.getMainLooper()).idle();
            printAdapterLog();
        }

        System.out.println("-- splash");
        JCSDKManage.showSplash();
        shadowOf(Looper.getMainLooper()).idle();
        printAdapterLog();

        System.out.println("-- exit");
        JCSDKManage.exitGame();
        // Takes the most recent dialog, which exitGame is expected to have opened, and presses its
        // negative button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("dialog asks: " + shadowOf(dialog).getMessage() + " -> No");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints whether the activity kept running and whether the dialog closed after No.
        System.out.println("game still running: " + !activity.isFinishing() + ", dialog showing: " + dialog.isShowing());
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each advancing the main looper's clock 100 ms, up to 50 s of looper
        // time, and sleeping 10 ms of real time for work on other threads.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked again after the loop, so only a condition still false after the last round fails
        // the test.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static String onScreen(Activity activity) {
        // Only direct children of the content view that are TextViews count; their texts are
        // joined as "[Banner Ad;]".
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder texts = new StringBuilder("[");
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof android.widget.TextView) {
                texts.append(((android.widget.TextView) content.getChildAt(i)).getText()).append(";");
            }
        }
        return texts.append("]").toString();
    }

    /**
     * Prints what the channel adapter stand-in logged since the last call.
     */
    private void printAdapterLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UparpuAdHelper");
        for (; mAdapterLogsSeen < logs.size(); mAdapterLogsSeen++) {
            System.out.println("adapter: " + logs.get(mAdapterLogsSeen).msg);
        }
    }
}

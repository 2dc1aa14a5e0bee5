/*
 * Gives every JinChan test a fresh SDK and the helpers that drive it. Before each test, resetSdk
 * uses reflection to put back the statics of JCSDKManage, SDKContext, SDKController,
 * PluginAdapterManager and AdRunTimeController. It then starts the config server and sets up one
 * activity. Listener records each SDK callback in heard, in the order the callbacks arrive. Tests
 * then call startSdk or init, move the paused main looper with waitFor and idle, and read the
 * SDK's output back with logs and count.
 */
package com.jc.jinchanlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jc.gameAdapter.listeners.ChannelSDKListener;
import com.jc.jinchanlib.common.CommonUtil;
import com.jc.jinchanlib.control.SDKController;
import com.jc.jinchanlib.core.AdRunTimeController;
import com.jc.jinchanlib.core.PluginAdapterManager;
import com.jc.jinchanlib.listener.SDKLifecycleCallbacks;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jcserver.JCConfigServer;

/**
 * Starts every test from a fresh SDK: the JinChan classes keep their state in statics, which
 * outlive a test in Robolectric's class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JinChanTestBase {
    protected Application app;
    protected ActivityController<Activity> game;
    protected Activity activity;
    /**
     * JUnit makes a new test object for each test, so this list starts empty every time and keeps
     * the callbacks in arrival order.
     */
    protected final List<String> heard = new ArrayList<>();
    /**
     * One object serves as the channel listener passed to buildSDK and as the lifecycle callbacks
     * registered in resetSdk.
     */
    protected final Listener listener = new Listener();

    protected class Listener implements ChannelSDKListener, SDKLifecycleCallbacks {
        @Override public void sdkInitFinish() { heard.add("sdkInitFinish"); }
        @Override public void videoFinished() { heard.add("videoFinished"); }
        @Override public void videoFail() { heard.add("videoFail"); }
        @Override public void openApp() { heard.add("openApp"); }
        @Override public void leaveApp() { heard.add("leaveApp"); }
    }

    @Before
    public void resetSdk() throws Exception {
        // The field names must match the SDK's own fields exactly; if a field is renamed there,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        setStatic(JCSDKManage.class, "isInited", false);
        setStatic(JCSDKManage.class, "delay2InitNums", 0);
        setStatic(JCSDKManage.class, "localChannels", 0);
        setStatic(JCSDKManage.class, "initedSDKNums", 0);
        setStatic(JCSDKManage.class, "adapterManager", null);
        setStatic(JCSDKManage.class, "appStrategy", null);
        ((Map<?, ?>) field(JCSDKManage.class, "adAdapters").get(null)).clear();
        setStatic(SDKContext.class, "instance", null);
        setStatic(SDKContext.class, "stateCount", 0);
        setStatic(SDKContext.class, "isRunInBackground", false);
        ((Collection<?>) field(SDKController.class, "mSDKLifecycleCallbacks").get(SDKController.getInstance())).clear();
        for (String map : new String[]{"sdk", "banner", "inter", "video", "splash", "native"}) {
            ((Map<?, ?>) field(PluginAdapterManager.class, map + "AdapterMap").get(null)).clear();
        }
        field(AdRunTimeController.class, "mLastInterTime").set(AdRunTimeController.getInstance(), -1L);
        field(AdRunTimeController.class, "mLastVideoTime").set(AdRunTimeController.getInstance(), -1L);

        app = RuntimeEnvironment.getApplication();
        // The server listens on the port of the manifest's JCServer_Url so that the SDK's requests
        // reach it; a URL without an explicit port gives -1 from getPort.
        JCConfigServer.start(URI.create(CommonUtil.getMainfestParams(app, "JCServer_Url")).getPort());
        SDKContext.getInstance().setApplication(app);
        // This is registered before game is built, so the callbacks are in place for that
        // activity's lifecycle.
        SDKController.getInstance().registerAppLifecycleCallbacks(listener);
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
    }

    /**
     * The game's start: init with the served app id, then buildSDK until sdkInitFinish.
     */
    protected void startSdk() throws InterruptedException {
        SDKContext.getInstance().init(app, "1001", "jc-demo");
        JCSDKManage.buildSDK(activity, listener);
        waitFor(() -> heard.contains("sdkInitFinish"));
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 300 rounds of 100 ms, that is 30 s of looper clock. The 10 ms real
        // sleep in each round, about 3 s in all, gives background threads such as the server
        // requests time to finish.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition that became true in
        // the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        // Runs only the tasks already due and never moves the clock, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static long count(List<String> messages, String part) {
        // Matches substrings, so a part counts every message that contains it anywhere.
        return messages.stream().filter(m -> m.contains(part)).count();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Lets private fields be read and written.
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // The null target works only for static fields.
        field(type, name).set(null, value);
    }
}

/*
 * Robolectric tests for the SayMed mediation facade, with MintegralPlugin as the only network.
 * Each test resets the manager singleton by reflection, builds a settings JSON with one item per
 * placement id for banner, interstitial and rewarded, and records listener and log callbacks as
 * strings through one dynamic proxy. Work runs both on the main looper and on the SDK registry's
 * handler looper, so idle drains both, and await repeats that up to 100 times before asserting.
 * settle drains a fixed ten rounds and then checks an exact count, which is how the tests show
 * that something did not happen.
 */
package by.pellevan.med;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import by.pellevan.med.plugins.BannerPlugin;
import by.pellevan.med.plugins.InterstitialPlugin;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;
import by.pellevan.med.plugins.mintegral.MintegralPlugin;
import by.pellevan.med.view.AdViewContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SayMedTest {
    /**
     * The exact log text expected when init runs with an empty appId, including the "log " prefix
     * the recorder adds.
     */
    private static final String APP_ERROR = "log Mintegral init error -100: Mintegral appId is empty";
    /**
     * The delay the tests expect between an interstitial failure and the automatic refetch.
     */
    private static final Duration RETRY = Duration.ofSeconds(5);

    /**
     * Arrival order matters, because several tests compare the whole list.
     */
    private final List<String> _events = Collections.synchronizedList(new ArrayList<>());
    // Hears every listener and log event as its method name ("log " + message for log events).
    private final Object _recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {BannerListener.class, InterstitialListener.class, RewardedListener.class, LogPlugin.class},
            (proxy, method, args) -> _events.add(args == null ? method.getName() : "log " + args[1]));
    private Activity _activity;

    @Before
    public void setUp() throws Exception {
        // A fresh manager for each test.
        Field instance = SayMedManager.class.getDeclaredField("_instance");
        // setAccessible is needed because the field is private; nulling it makes the next
        // getInstance build a new manager.
        instance.setAccessible(true);
        instance.set(null, null);
        _activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void initWithAppId(String appId, String... placementIds) {
        // Each placement id becomes one Mintegral item, in order: ids "a" and "b" give a two-item
        // array with PlacementID "a" first and "b" second, and the same array serves all three
        // formats.
        String items = Arrays.stream(placementIds).map(id -> "{\"network\":\"Mintegral\",\"extra\":{\"PlacementID\":\""
                + id + "\",\"AdUnitID\":\"unit\"}}").collect(Collectors.joining(",", "[", "]"));
        // GDPR is marked applicable, and the plugin gets the given appId, which is how one test
        // triggers the init error.
        String settings = "{\"gdprApplicable\":true,\"plugins\":{\"Mintegral\":{\"appId\":\"" + appId + "\"}},\"banner\":" + items
                + ",\"interstitial\":" + items + ",\"rewarded\":" + items + "}";
        SayMed.init(new SayMedConfig.Builder().settings(settings).build(), _activity);
    }

    private void init(String... placementIds) {
        initWithAppId("app", placementIds);
    }

    /** Runs what is due on the main thread and then on the SDK's. */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
        // The registry's handler looper is drained as well; without this, work posted there would
        // stay queued.
        shadowOf(SayMedManager.getInstance().getRegistry().handler.getLooper()).idle();
    }

    private static void await(BooleanSupplier done) {
        // Capped at 100 rounds, so a missing event fails the assertion instead of hanging the
        // test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void await(String event, int times) {
        await(() -> Collections.frequency(_events, event) >= times);
    }

    private void await(String event) {
        await(event, 1);
    }

    /** Lets everything queued run, then checks how often event was heard. */
    private void settle(String event, int times) {
        // Ten rounds give chained posts time to run, so a count that stays the same shows that the
        // event really did not happen.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(times, Collections.frequency(_events, event));
    }

    private void runAfter(Duration delay) {
        // Advancing the main clock makes delayed posts, such as the retry, due; both loopers are
        // then drained for whatever those posts trigger.
        shadowOf(getMainLooper()).idleFor(delay);
        idle();
    }

    @Test
    public void lifecycleInitsMintegralOnMainAfterStart() {
        final boolean[] onMain = {false};
        SayMed.addLogPlugin((LogPlugin) _recorder);
        // This second plugin records whether its latest log call ran on the main looper.
        SayMed.addLogPlugin((lineItem, message) -> onMain[0] = Looper.myLooper() == getMainLooper());
        init("a");
        // Before start, ten rounds of draining must not produce the initialized log.
        settle("log Mintegral initialized", 0);
        SayMed.start();
        await("log Mintegral initialized");
        assertTrue(onMain[0]);
    }

    /**
     * Counts the AdViewContainer children of the content view, which is where the test looks for
     * shown banners.
     */
    private int bannersOnScreen() {
        ViewGroup content = _activity.findViewById(android.R.id.content);
        int banners = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdViewContainer) {
                banners++;
            }
        }
        return banners;
    }

    @Test
    public void bannerShowsAtEdgeReplacesTheShownOneAndHides() {
        SayMed.addBannerListener((BannerListener) _recorder);
        init("", "b");
        // Two fetch-and-show rounds; afterwards exactly one container must remain, so the second
        // banner replaced the first.
        for (int shown = 1; shown <= 2; shown++) {
            SayMed.fetchBanner();
            await("onBannerLoaded", shown);
            SayMed.showBanner(BannerPosition.TOP);
            await("onBannerShown", shown);
        }
        assertEquals(1, bannersOnScreen());
        ViewGroup content = _activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        // The last child is the newest banner, and BannerPosition.TOP has to give it top gravity.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        SayMed.hideBanner();
        // Checked with await, so the removal is allowed to happen after posted work runs.
        await(new BooleanSupplier() { @Override public boolean getAsBoolean() { return bannersOnScreen() == 0; }});
    }

    @Test
    public void bannerIsDestroyedAfterAFailedFetch() {
        init();
        idle();
        // The banner plugin is created directly, outside the waterfall, so the listener below is
        // the only one it notifies.
        BannerPlugin banner = MintegralPlugin.bannerFactory.create(new LineItem(),
                new PluginDeps(SayMedManager.getInstance().getRegistry()));
        banner.fetch(new PluginFetchListener() {
            @Override public void itemReady() { _events.add("ready"); }
            @Override public void itemNoFill() { _events.add("no fill"); }
            @Override public void itemFailed(int code, String message) { _events.add("failed " + code); }
        });
        idle();
        // Exactly one callback is expected, a failure with code -100, with neither ready nor no
        // fill; destroy is then called on the banner whose fetch failed.
        assertEquals(Collections.singletonList("failed -100"), _events);
        banner.destroy();
    }

    @Test
    public void interstitialShowsAndFetchesAgainAfterDismissalOrFailedShow() throws Exception {
        SayMed.addInterstitialListener((InterstitialListener) _recorder);
        init("", "i");
        SayMed.fetchInterstitial();
        await("onInterstitialLoaded");
        assertTrue(SayMed.hasInterstitial());
        SayMed.showInterstitial();
        // Dismissal triggers a refetch, so the second loaded event closes the first show cycle,
        // whose full order is checked next.
        await("onInterstitialLoaded", 2);
        assertEquals(Arrays.asList("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed",
                "onInterstitialLoaded"), _events);

        // The ready ad's network refuses to show it.
        Field ready = SayMedManager.class.getDeclaredField("_readyInterstitial");
        ready.setAccessible(true);
        // Replaces the ready ad with a proxy whose invoked method treats its first argument as the
        // ShowListener and reports a failed show with code 1.
        ready.set(SayMedManager.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialPlugin.class}, new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] args) {
                        ((InterstitialPlugin.ShowListener) args[0]).interstitialShowFailed(1, "expired");
                        return null;
                    }
                }));
        SayMed.showInterstitial();
        await("onInterstitialLoaded", 3);
        // Index 4 is the first event after the four of the first cycle, so the failed show is
        // reported before the refetch loads again.
        assertEquals("onInterstitialShowFailed", _events.get(4));
        // Stops automatic refetching so that no retries stay queued after the test.
        SayMed.stopInterstitialFetching();
    }

    @Test
    public void rewardedShowsAndRewards() {
        SayMed.addRewardedListener((RewardedListener) _recorder);
        init("", "r");
        SayMed.fetchRewarded();
        await("onRewardedLoaded");
        assertTrue(SayMed.hasRewarded());
        SayMed.showRewarded();
        await("onRewardedDismissed");
        // hasRewarded is false after dismissal, so showing used up the ad.
        assertFalse(SayMed.hasRewarded());
        // The reward event comes between shown and dismissed.
        assertEquals(Arrays.asList("onRewardedLoaded", "onRewardedShown", "onRewardedGot", "onRewardedDismissed"), _events);
    }

    @Test
    public void logEventsReachConsoleLogAndEveryLogPlugin() {
        List<String> other = new ArrayList<>();
        SayMed.addLogPlugin((LogPlugin) _recorder);
        SayMed.addLogPlugin((lineItem, message) -> other.add("log " + message));
        // The empty appId makes the plugin's init fail with APP_ERROR once start runs.
        initWithAppId("");
        SayMed.start();
        await(APP_ERROR);
        assertTrue(other.contains(APP_ERROR));
        // The console check adds the "log " prefix, because ShadowLog holds the bare message under
        // the SDK_NAME tag.
        assertTrue(ShadowLog.getLogsForTag(SayMed.SDK_NAME).stream().anyMatch(log -> APP_ERROR.equals("log " + log.msg)));
    }

    /** What the Mintegral stand-in was last told. */
    private static String lastConsentStatus() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Mintegral");
        // Null while nothing has been logged under that tag; otherwise the latest message is
        // returned.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void gdprConsentGrantedBeforeInitAndItsChangesReachMintegral() {
        SayMed.addLogPlugin((LogPlugin) _recorder);
        // Consent is granted before init, so the value has to be held until the network
        // initializes and then passed on.
        SayMed.grantGdprConsent();
        init();
        SayMed.start();
        await("log Mintegral initialized");
        assertTrue(SayMed.isGdprApplicable());
        assertEquals(UserGdprConsent.GRANTED, SayMed.getCurrentGdprConsent());
        assertEquals("consent status 1", lastConsentStatus());
        SayMed.revokeGdprConsent();
        // Later changes are awaited, because they reach the network through posted work.
        await(() -> "consent status 0".equals(lastConsentStatus()));
        assertEquals(UserGdprConsent.REVOKED, SayMed.getCurrentGdprConsent());
        SayMed.grantGdprConsent();
        await(() -> "consent status 1".equals(lastConsentStatus()));
    }

    @Test
    public void waterfallFailsWhenNoItemIsLeft() {
        SayMed.addRewardedListener((RewardedListener) _recorder);
        SayMed.addLogPlugin((LogPlugin) _recorder);
        init("", "");
        SayMed.fetchRewarded();
        await("onRewardedFailed");
        // Each item logs its own no fill by index before the single failure event, so the
        // waterfall asks every item exactly once.
        assertEquals(Arrays.asList("log line item 0: no fill", "log line item 1: no fill", "onRewardedFailed"), _events);
    }

    @Test
    public void interstitialRetriesAfterNoFillUnlessPausedOrStopped() {
        SayMed.addInterstitialListener((InterstitialListener) _recorder);
        init("");
        SayMed.fetchInterstitial();
        await("onInterstitialFailed");
        // The retry delay passes while paused, yet settle must still see only one failure, so no
        // refetch ran.
        SayMed.onPause();
        runAfter(RETRY);
        settle("onInterstitialFailed", 1);
        SayMed.onResume();
        // Resuming refetches without waiting for another delay, which gives the second failure.
        await("onInterstitialFailed", 2);
        runAfter(RETRY);
        await("onInterstitialFailed", 3);
        // After stopping, another full delay must add no failure.
        SayMed.stopInterstitialFetching();
        runAfter(RETRY);
        settle("onInterstitialFailed", 3);
    }
}

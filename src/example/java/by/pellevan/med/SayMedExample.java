/*
 * Plays one game session under Robolectric against the SayMed SDK. The test registers itself as
 * every listener and as a log plug-in, then initialises with inline settings. It fetches and shows
 * a banner, an interstitial and a rewarded ad, then toggles GDPR consent. After each SDK call,
 * waitFor pumps the main and SDK loopers until heard has recorded the expected event, so calls
 * come in the order a real game would make them.
 */
package by.pellevan.med;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A game's part: config, listeners, lifecycle, then a banner, an interstitial and a rewarded ad.
 * The first line item of each ad type has no placement id, so it does not fill.
 */
@RunWith(RobolectricTestRunner.class)
public class SayMedExample implements BannerListener, InterstitialListener, RewardedListener, LogPlugin {
    /**
     * One waterfall of two line items, tried in this order; the same list serves all three ad
     * types below.
     */
    private static final String ITEMS = "[{\"network\": \"Mintegral\", \"extra\": {\"PlacementID\": \"\", \"AdUnitID\": \"unit-1\"}},"
            + " {\"network\": \"Mintegral\", \"extra\": {\"PlacementID\": \"placement-2\", \"AdUnitID\": \"unit-2\"}}]";
    /**
     * The plugins entry gives the Mintegral plug-in its flags; without it the manager skips
     * initialising the plug-in.
     */
    private static final String SETTINGS = "{\"gdprApplicable\": true, \"plugins\": {\"Mintegral\": {\"appId\": \"my-app\"}},"
            + " \"banner\": " + ITEMS + ", \"interstitial\": " + ITEMS + ", \"rewarded\": " + ITEMS + "}";

    /**
     * Events arrive on the SDK thread and on whichever thread logs, while the test thread reads,
     * hence the synchronized list.
     */
    private final List<String> _heard = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void playGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SayMed.addBannerListener(this);
        SayMed.addInterstitialListener(this);
        SayMed.addRewardedListener(this);
        SayMed.addLogPlugin(this);
        SayMed.init(new SayMedConfig.Builder().logLevel(Log.DEBUG).settings(SETTINGS).build(), activity);
        SayMed.start();
        // Matches the init listener's log line, the plug-in name plus " initialized", with the
        // "log: " prefix that logEvent adds.
        waitFor("log: Mintegral initialized");
        System.out.println("GDPR applies: " + SayMed.isGdprApplicable() + ", consent: " + SayMed.getCurrentGdprConsent());

        SayMed.fetchBanner();
        waitFor("banner loaded");
        SayMed.showBanner(BannerPosition.BOTTOM);
        waitFor("banner shown");

        SayMed.fetchInterstitial();
        waitFor("interstitial loaded");
        SayMed.showInterstitial();
        waitFor("interstitial dismissed");
        // Clears only the fetching flag, so later retries and resumes load no more interstitials.
        SayMed.stopInterstitialFetching();

        SayMed.fetchRewarded();
        waitFor("rewarded loaded");
        SayMed.showRewarded();
        waitFor("rewarded dismissed");

        SayMed.hideBanner();
        SayMed.grantGdprConsent();
        // With no event the loop runs all 100 rounds, letting posted work finish before consent is
        // read.
        waitFor(null);
        System.out.println("consent: " + SayMed.getCurrentGdprConsent());
        SayMed.revokeGdprConsent();
        waitFor(null);
        System.out.println("consent: " + SayMed.getCurrentGdprConsent());
    }

    /**
     * Stands in for the game's main loop: runs the main thread and the SDK's until the event was
     * heard (a while, for null).
     */
    private void waitFor(String event) {
        // The looper of the Registry handler, where the manager runs and game listeners are
        // called; idling only the main looper would leave those posts waiting.
        Looper sdk = SayMedManager.getInstance().getRegistry().handler.getLooper();
        // Each round first runs main-thread work such as plug-in callbacks, then the SDK work they
        // posted; after 100 rounds the loop stops and the test goes on even if the event never
        // came.
        for (int i = 0; i < 100 && (event == null || !_heard.contains(event)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(sdk).idle();
        }
    }

    private void heard(String event) {
        System.out.println(event);
        _heard.add(event);
    }

    @Override public void onBannerLoaded() { heard("banner loaded"); }
    @Override public void onBannerFailed() { heard("banner failed"); }
    @Override public void onBannerShown() { heard("banner shown"); }
    @Override public void onBannerShowFailed() { heard("banner show failed"); }
    @Override public void onBannerClicked() { heard("banner clicked"); }
    @Override public void onInterstitialLoaded() { heard("interstitial loaded"); }
    @Override public void onInterstitialFailed() { heard("interstitial failed"); }
    @Override public void onInterstitialShown() { heard("interstitial shown"); }
    @Override public void onInterstitialShowFailed() { heard("interstitial show failed"); }
    @Override public void onInterstitialClicked() { heard("interstitial clicked"); }
    @Override public void onInterstitialDismissed() { heard("interstitial dismissed"); }
    @Override public void onRewardedLoaded() { heard("rewarded loaded"); }
    @Override public void onRewardedFailed() { heard("rewarded failed"); }
    @Override public void onRewardedShown() { heard("rewarded shown"); }
    @Override public void onRewardedShowFailed() { heard("rewarded show failed"); }
    @Override public void onRewardedClicked() { heard("rewarded clicked"); }
    @Override public void onRewardedGot() { heard("rewarded got"); }
    @Override public void onRewardedDismissed() { heard("rewarded dismissed"); }
    @Override public void logEvent(LineItem lineItem, String message) { heard("log: " + message); }
}

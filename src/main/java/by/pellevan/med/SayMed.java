/*
 * Static entry point that forwards its calls to the SayMedManager singleton. Calls that change
 * state (init, start, pause and resume, fetch, show, hide and consent changes) are posted to the
 * handler of the manager's Registry. They run later, one after another, in the order they were
 * posted. Listener registration, the has-queries, log plugins and privacy reads call the manager
 * directly on the caller's thread and return at once. Only the log level is set outside the
 * manager, synchronously in init.
 */
package by.pellevan.med;

import android.app.Activity;

import by.pellevan.med.common.Registry;
import by.pellevan.med.log.ConsoleLog;

public final class SayMed {
    /**
     * This is built from SDK_VERSION even though that field is declared below. A static final int
     * with a constant initializer is a compile-time constant, so its value is already set when
     * this initializer runs.
     */
    public static final String SDK_CANONICAL_VERSION = sdkCanonicalVersion();
    public static final String SDK_NAME = "SayMed";
    /**
     * Must have exactly ten decimal digits, because sdkCanonicalVersion slices its string at fixed
     * offsets.
     */
    public static final int SDK_VERSION = 2020052601;

    /**
     * Splits the ten digits of SDK_VERSION into groups of 4, 2, 2 and 2 joined by dots. For
     * example, 1234567890 becomes "1234.56.78.90". A shorter number makes substring throw, which
     * fails class initialization.
     */
    private static String sdkCanonicalVersion() {
        String v = Integer.toString(SDK_VERSION);
        return v.substring(0, 4) + "." +
                v.substring(4, 6) + "." +
                v.substring(6, 8) + "." +
                v.substring(8, 10);
    }

    //region Lifecycle
    public static void init(final SayMedConfig config, final Activity activity) {
        // Runs synchronously before the posted work, so the log level already applies when the
        // deferred manager init runs.
        ConsoleLog.init(config.getLogLevel());

        // A new Runnable is needed each call because it captures config and activity. Calls posted
        // after this one, such as start, run after the manager's init.
        getRegistry().handler.post(new Runnable() { @Override public void run() {
            getInstance().init(config, activity);
        }});
    }

    public static void start() {
        getRegistry().handler.post(new Runnable() { @Override public void run() {
            getInstance().start();
        }});
    }

    /**
     * Parameterless operations reuse one shared Runnable instead of allocating one per call. A
     * Handler accepts the same Runnable posted more than once.
     */
    private final static Runnable onPauseOp = new Runnable() { @Override public void run() { getInstance().onPause(); }};
    public static void onPause() {
        getRegistry().handler.post(onPauseOp);
    }

    private final static Runnable onResumeOp = new Runnable() { @Override public void run() { getInstance().onResume(); }};
    public static void onResume() {
        getRegistry().handler.post(onResumeOp);
    }
    //endregion Lifecycle

    //region Banner
    public static void addBannerListener(final BannerListener adListener) {
        // Not posted: this registers on the caller's thread and returns at once.
        getInstance().addBannerListener(adListener);
    }

    private static final Runnable fetchBannerOp = new Runnable() { @Override public void run() { getInstance().fetchBanner(); }};
    public static void fetchBanner() {
        getRegistry().handler.post(fetchBannerOp);
    }

    public static void showBanner(final BannerPosition position) {
        // Needs a fresh Runnable because it captures position.
        getRegistry().handler.post(new Runnable() { @Override public void run() { getInstance().showBanner(position); }});
    }

    private static final Runnable hideBannerOp = new Runnable() { @Override public void run() { getInstance().hideBanner(); }};
    public static void hideBanner() {
        getRegistry().handler.post(hideBannerOp);
    }

    //endregion Banner


    //region Interstitial

    public static void addInterstitialListener(final InterstitialListener adListener) {
        getInstance().addInterstitialListener(adListener);
    }

    public static boolean hasInterstitial() {
        // Answers synchronously from the manager's current state, so operations still queued on
        // the handler are not yet reflected.
        return getInstance().canShowInterstitial();
    }

    private static final Runnable fetchInterstitialOp = new Runnable() { @Override public void run() { getInstance().fetchInterstitial(); }};
    public static void fetchInterstitial() {
        getRegistry().handler.post(fetchInterstitialOp);
    }

    private static Runnable stopInterstitialFetchingOp = new Runnable() { @Override public void run() { getInstance().stopInterstitialFetching(); }};
    public static void stopInterstitialFetching() {
        getRegistry().handler.post(stopInterstitialFetchingOp);
    }

    private static final Runnable showInterstitialOp = new Runnable() { @Override public void run() { getInstance().showInterstitial(); }};
    public static void showInterstitial() {
        getRegistry().handler.post(showInterstitialOp);
    }
    //endregion Interstitial


    //region Rewarded

    public static void addRewardedListener(final RewardedListener adListener) {
        getInstance().addRewardedListener(adListener);
    }

    public static boolean hasRewarded() {
        return getInstance().canShowRewarded();
    }

    private static final Runnable fetchRewardedOp = new Runnable() { @Override public void run() { getInstance().fetchRewarded(); }};
    public static void fetchRewarded() {
        getRegistry().handler.post(fetchRewardedOp);
    }

    private static final Runnable showRewardedOp = new Runnable() { @Override public void run() { getInstance().showRewarded(); }};
    public static void showRewarded() {
        getRegistry().handler.post(showRewardedOp);
    }

    //endregion Rewarded


    //region Debug
    public static void addLogPlugin(LogPlugin plugin) { getInstance().addLogPlugin(plugin); }
    //endregion Debug


    //region Privacy
    public static Boolean isGdprApplicable() {
        // Returns the manager's boxed Boolean unchanged.
        return getInstance().isGdprApplicable();
    }

    public static UserGdprConsent getCurrentGdprConsent() {
        return getInstance().getCurrentGdprConsent();
    }

    private static final Runnable grantGdprConsentOp = new Runnable() { @Override public void run() { getInstance().grantGdprConsent(); }};
    public static void grantGdprConsent() {
        // Posted like the other state changes, so the consent change takes effect after earlier
        // queued calls.
        getRegistry().handler.post(grantGdprConsentOp);
    }

    private static final Runnable revokeGdprConsentOp = new Runnable() { @Override public void run() { getInstance().revokeGdprConsent(); }};
    public static void revokeGdprConsent() {
        getRegistry().handler.post(revokeGdprConsentOp);
    }
    //endregion Privacy

    private static Registry getRegistry() {
        // Looks the registry up through the singleton on every call. Its handler is the queue that
        // all posted operations share.
        return getInstance().getRegistry();
    }

    private static SayMedManager getInstance() {
        return SayMedManager.getInstance();
    }
}

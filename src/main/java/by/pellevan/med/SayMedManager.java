/*
 * Parses the settings into one waterfall per ad type, initialises the Mintegral plug-in when the
 * settings give its flags, and keeps at most one ready ad per type and one shown banner. Every
 * fetch builds a Waterfall that creates a plug-in per line item and tries them in order; a success
 * lands in the matching _ready field, and tell posts the listener calls. Showing takes the ready
 * ad and clears its field, so each fetched ad shows once. Interstitials alone keep loading: a
 * dismissal, a show failure, a resume or a delayed retry starts another load until
 * stopInterstitialFetching. init must come before fetches, since the settings start with empty
 * waterfalls.
 */
package by.pellevan.med;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import by.pellevan.med.annotation.RunMain;
import by.pellevan.med.common.Registry;
import by.pellevan.med.plugins.BannerPlugin;
import by.pellevan.med.plugins.InitPlugin;
import by.pellevan.med.plugins.InterstitialPlugin;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginFetchListener;
import by.pellevan.med.plugins.RewardedPlugin;
import by.pellevan.med.plugins.mintegral.MintegralPlugin;
import by.pellevan.med.view.AdViewContainer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs on the Registry handler's thread, where SayMed posts; only listener registration and the
 * has/is questions come from the caller's thread. Plug-ins answer on the main thread, so their
 * events are posted back, and the game's listeners hear them on the Registry thread.
 */
final class SayMedManager implements BannerPlugin.ShowListener, InterstitialPlugin.ShowListener, RewardedPlugin.ShowListener {
    /**
     * Delay before a failed interstitial waterfall starts again; the retry still does nothing if
     * fetching was stopped or the app is paused.
     */
    private static final long INTERSTITIAL_RETRY_MS = 5000;

    // The settings JSON names the fields without their leading underscore.
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            // Drops the first character, so the JSON key rtbToken fills _rtbToken; every field
            // Gson reads here starts with one underscore.
            return field.getName().substring(1);
        }
    }).create();

    private static SayMedManager _instance;

    /**
     * Created on first use; synchronized so racing first calls still share one instance.
     */
    static synchronized SayMedManager getInstance() {
        if (_instance == null) {
            _instance = new SayMedManager();
        }
        return _instance;
    }

    /**
     * Target of the settings JSON; keys the JSON leaves out keep these initial values, so "{}"
     * gives no plug-ins and empty waterfalls.
     */
    private static final class Settings {
        /**
         * A Boolean, so a missing key stays null and is passed on to privacy as null.
         */
        Boolean _gdprApplicable;
        Map<String, JsonObject> _plugins = new HashMap<>();
        List<LineItem> _banner = new ArrayList<>();
        List<LineItem> _interstitial = new ArrayList<>();
        List<LineItem> _rewarded = new ArrayList<>();
    }

    private final Registry _registry = new Registry();
    private final PluginDeps _deps = new PluginDeps(_registry);
    private final List<BannerListener> _bannerListeners = new CopyOnWriteArrayList<>();
    private final List<InterstitialListener> _interstitialListeners = new CopyOnWriteArrayList<>();
    private final List<RewardedListener> _rewardedListeners = new CopyOnWriteArrayList<>();
    /**
     * Plug-in inits held back until start, because their plug-in needs the app started.
     */
    private final List<Runnable> _afterStart = new ArrayList<>();

    private Settings _settings = new Settings();
    private boolean _started;
    private boolean _paused;
    /**
     * True while the game wants interstitials kept loaded; every refetch checks it.
     */
    private boolean _interstitialFetching;
    /**
     * True while an interstitial waterfall runs, so loadInterstitial starts no second one.
     */
    private boolean _interstitialLoading;
    private BannerPlugin _readyBanner;
    /**
     * The banner on screen, which hideBanner destroys; at most one exists.
     */
    private BannerPlugin _shownBanner;
    /**
     * Set and read only inside runnables on the main handler.
     */
    private AdViewContainer _bannerView;
    /**
     * Volatile because canShowInterstitial and canShowRewarded may be asked from the caller's
     * thread while the Registry thread writes these fields.
     */
    private volatile InterstitialPlugin _readyInterstitial;
    private volatile RewardedPlugin _readyRewarded;

    Registry getRegistry() {
        return _registry;
    }

    //region Lifecycle
    void init(SayMedConfig config, Activity activity) {
        Settings settings = GSON.fromJson(config.getSettings(), Settings.class);
        // Mintegral is the only plug-in, so line items of any other network are dropped.
        String mintegral = MintegralPlugin.pluginConfig.getName();
        // Filters each list in place and keeps the order, so indexes in later log lines count only
        // kept items; e.g. [Mintegral, other, Mintegral] leaves items 0 and 1.
        for (List<LineItem> items : Arrays.asList(settings._banner, settings._interstitial, settings._rewarded)) {
            for (Iterator<LineItem> it = items.iterator(); it.hasNext(); ) {
                if (!mintegral.equals(it.next().getNetwork())) {
                    it.remove();
                }
            }
        }
        // Replaced only after filtering, so fetches never see other networks' items.
        _settings = settings;
        _registry.contextReference.set(activity);
        _registry.privacy.setGdprApplicable(settings._gdprApplicable);
        initPlugin(MintegralPlugin.initFactory.create(_deps));
    }

    private void initPlugin(final InitPlugin plugin) {
        final String name = plugin.getConfig().getName();
        // If plugins has no entry for this name, the plug-in is never initialised and nothing is
        // logged.
        final JsonObject flags = _settings._plugins.get(name);
        if (flags == null) {
            return;
        }
        // Results are only logged, with a null line item; fetches do not wait for them.
        final InitPlugin.Listener listener = new InitPlugin.Listener() {
            @Override public void onInitialized() {
                _deps.log.logEvent(null, name + " initialized");
            }

            @Override public void onError(int code, String message, Throwable error) {
                _deps.log.logEvent(null, name + " init error " + code + ": " + message);
            }
        };
        final Runnable init = new Runnable() { @Override public void run() { plugin.init(flags, listener); }};
        // An init marked RunMain is posted to the main handler; any other runs on whichever thread
        // runs this runnable, now or in start.
        Runnable run = !runsOnMain(plugin) ? init : new Runnable() { @Override public void run() { _deps.mainHandler.post(init); }};
        // Deferred when the plug-in needs the app started and start has not yet run; start then
        // runs it.
        if (plugin.getConfig().needsAppStarted() && !_started) {
            _afterStart.add(run);
        } else {
            run.run();
        }
    }

    private static boolean runsOnMain(InitPlugin plugin) {
        try {
            // Reads the annotation from the concrete class's public init; every InitPlugin has
            // that method, so the catch only turns the checked exception into an AssertionError.
            return plugin.getClass().getMethod("init", JsonObject.class, InitPlugin.Listener.class)
                    .isAnnotationPresent(RunMain.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    void start() {
        // Set first, so plug-ins initialised from now on run at once rather than joining
        // _afterStart.
        _started = true;
        for (Runnable init : _afterStart) {
            init.run();
        }
        // Cleared so a second start does not run the same inits again.
        _afterStart.clear();
    }

    void onPause() {
        _paused = true;
    }

    void onResume() {
        _paused = false;
        // Restarts interstitial loading if fetching is on and no ad is ready or loading.
        refetchInterstitial();
    }
    //endregion Lifecycle

    //region Banner
    void addBannerListener(BannerListener listener) {
        _bannerListeners.add(listener);
    }

    void fetchBanner() {
        // Each call starts its own waterfall; there is no retry, and a later load overwrites
        // _readyBanner.
        new Waterfall<BannerPlugin>(_settings._banner) {
            @Override BannerPlugin create(LineItem item) { return MintegralPlugin.bannerFactory.create(item, _deps); }
            @Override void fetch(BannerPlugin plugin) { plugin.fetch(this); }

            @Override
            void loaded(BannerPlugin plugin) {
                _readyBanner = plugin;
                tell(_bannerListeners, new Event<BannerListener>() { @Override void on(BannerListener l) { l.onBannerLoaded(); }});
            }

            @Override
            void failed() {
                tell(_bannerListeners, new Event<BannerListener>() { @Override void on(BannerListener l) { l.onBannerFailed(); }});
            }
        }.next();
    }

    /**
     * A banner already shown is hidden first, so one hideBanner leaves none.
     */
    void showBanner(final BannerPosition position) {
        final BannerPlugin plugin = _readyBanner;
        if (plugin == null) {
            // With nothing fetched, the game hears a show failure and any current banner stays.
            tell(_bannerListeners, new Event<BannerListener>() { @Override void on(BannerListener l) { l.onBannerShowFailed(); }});
            return;
        }
        // Hides and destroys the previous banner before taking the new one, and clears
        // _readyBanner so a fetched banner shows once.
        hideBanner();
        _readyBanner = null;
        _shownBanner = plugin;
        // Saved because inside the Runnable below, this names the Runnable.
        final BannerPlugin.ShowListener listener = this;
        // The container lives on the main thread only.
        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            Activity activity = _deps.contextReference.getActivity();
            _bannerView = new AdViewContainer(activity);
            activity.addContentView(_bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, position == BannerPosition.TOP ? Gravity.TOP : Gravity.BOTTOM));
            plugin.show(_bannerView, listener);
        }});
    }

    void hideBanner() {
        final BannerPlugin plugin = _shownBanner;
        if (plugin == null) {
            return;
        }
        // Cleared at once, so a second hideBanner before the post runs does nothing; the post
        // queues on the main handler after the show's post, so the view it removes exists.
        _shownBanner = null;
        _deps.mainHandler.post(new Runnable() { @Override public void run() {
            ((ViewGroup) _bannerView.getParent()).removeView(_bannerView);
            plugin.destroy();
        }});
    }

    /**
     * Size and error details are dropped; listeners get bare calls.
     */
    @Override public void bannerShown(int width, int height) { tell(_bannerListeners, new Event<BannerListener>() { @Override void on(BannerListener l) { l.onBannerShown(); }}); }
    @Override public void bannerShowFailed(int code, String message) { tell(_bannerListeners, new Event<BannerListener>() { @Override void on(BannerListener l) { l.onBannerShowFailed(); }}); }
    @Override public void bannerClicked() { tell(_bannerListeners, new Event<BannerListener>() { @Override void on(BannerListener l) { l.onBannerClicked(); }}); }
    //endregion Banner

    //region Interstitial
    void addInterstitialListener(InterstitialListener listener) {
        _interstitialListeners.add(listener);
    }

    boolean canShowInterstitial() {
        return _readyInterstitial != null;
    }

    void fetchInterstitial() {
        _interstitialFetching = true;
        // The flag is set first so that refetches after dismissals and failures keep going.
        loadInterstitial();
    }

    void stopInterstitialFetching() {
        // Only clears the flag: a running waterfall still completes and may leave an ad ready, and
        // a pending retry finds the flag off and does nothing.
        _interstitialFetching = false;
    }

    /**
     * After a dismissal, the retry delay or a resume: goes on fetching unless stopped or paused.
     */
    private void refetchInterstitial() {
        if (_interstitialFetching && !_paused) {
            loadInterstitial();
        }
    }

    private final Runnable refetchInterstitialOp = new Runnable() { @Override public void run() { refetchInterstitial(); }};

    private void loadInterstitial() {
        // E.g. a resume during a load, or while an ad is waiting, returns here.
        if (_interstitialLoading || _readyInterstitial != null) {
            return;
        }
        // Set before next(), which with an empty list calls failed() at once; failed clears it and
        // schedules a retry, so an empty list retries every 5 s while fetching is on.
        _interstitialLoading = true;
        new Waterfall<InterstitialPlugin>(_settings._interstitial) {
            @Override InterstitialPlugin create(LineItem item) { return MintegralPlugin.interstitialFactory.create(item, _deps); }
            @Override void fetch(InterstitialPlugin plugin) { plugin.fetch(this); }

            @Override
            void loaded(InterstitialPlugin plugin) {
                _interstitialLoading = false;
                _readyInterstitial = plugin;
                tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialLoaded(); }});
            }

            @Override
            void failed() {
                _interstitialLoading = false;
                tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialFailed(); }});
                _registry.handler.postDelayed(refetchInterstitialOp, INTERSTITIAL_RETRY_MS);
            }
        }.next();
    }

    void showInterstitial() {
        InterstitialPlugin plugin = _readyInterstitial;
        if (plugin == null) {
            tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialShowFailed(); }});
            return;
        }
        // Cleared before showing, so canShowInterstitial is false during the show and the refetch
        // after dismissal is not blocked.
        _readyInterstitial = null;
        plugin.show(this);
    }

    @Override public void interstitialShowStarted() { tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialShown(); }}); }
    @Override public void interstitialClicked() { tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialClicked(); }}); }

    /**
     * The shown ad is used up either way, so fetching goes on.
     */
    @Override
    public void interstitialShowFailed(int code, String message) {
        tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialShowFailed(); }});
        // Posted after the listener event, so the game hears the failure before a new load begins,
        // and the load runs on the Registry thread.
        _registry.handler.post(refetchInterstitialOp);
    }

    @Override
    public void interstitialDismissed() {
        tell(_interstitialListeners, new Event<InterstitialListener>() { @Override void on(InterstitialListener l) { l.onInterstitialDismissed(); }});
        // As above: the dismissal reaches listeners first, then loading restarts if fetching is
        // still on and the app is not paused.
        _registry.handler.post(refetchInterstitialOp);
    }
    //endregion Interstitial

    //region Rewarded
    void addRewardedListener(RewardedListener listener) {
        _rewardedListeners.add(listener);
    }

    boolean canShowRewarded() {
        return _readyRewarded != null;
    }

    void fetchRewarded() {
        // Rewarded ads are not refetched: the game fetches again after each show or failure.
        new Waterfall<RewardedPlugin>(_settings._rewarded) {
            @Override RewardedPlugin create(LineItem item) { return MintegralPlugin.rewardedFactory.create(item, _deps); }
            @Override void fetch(RewardedPlugin plugin) { plugin.fetch(this); }

            @Override
            void loaded(RewardedPlugin plugin) {
                _readyRewarded = plugin;
                tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedLoaded(); }});
            }

            @Override
            void failed() {
                tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedFailed(); }});
            }
        }.next();
    }

    void showRewarded() {
        RewardedPlugin plugin = _readyRewarded;
        if (plugin == null) {
            tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedShowFailed(); }});
            return;
        }
        // Cleared before showing, so one fetched ad shows once.
        _readyRewarded = null;
        plugin.show(this);
    }

    @Override public void rewardedShowStarted() { tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedShown(); }}); }
    @Override public void rewardedShowFailed(int code, String message) { tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedShowFailed(); }}); }
    @Override public void rewardedClicked() { tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedClicked(); }}); }
    @Override public void rewardedGot() { tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedGot(); }}); }
    @Override public void rewardedDismissed() { tell(_rewardedListeners, new Event<RewardedListener>() { @Override void on(RewardedListener l) { l.onRewardedDismissed(); }}); }
    //endregion Rewarded

    void addLogPlugin(LogPlugin plugin) {
        _registry.logPlugins.add(plugin);
    }

    //region Privacy
    Boolean isGdprApplicable() {
        // Null when the settings gave no gdprApplicable.
        return _registry.privacy.isGdprApplicable();
    }

    UserGdprConsent getCurrentGdprConsent() {
        return _registry.privacy.getConsent();
    }

    void grantGdprConsent() {
        _registry.privacy.setConsent(UserGdprConsent.GRANTED);
    }

    void revokeGdprConsent() {
        _registry.privacy.setConsent(UserGdprConsent.REVOKED);
    }
    //endregion Privacy

    /**
     * One event the game's listeners of a type hear.
     */
    private abstract static class Event<L> {
        abstract void on(L listener);
    }

    /**
     * Posted, since plug-ins call from the main thread.
     */
    private <L> void tell(final List<L> listeners, final Event<L> event) {
        // One post per event; the copy-on-write lists let listeners be added while this loop
        // iterates.
        _registry.handler.post(new Runnable() { @Override public void run() {
            for (L listener : listeners) {
                event.on(listener);
            }
        }});
    }

    /**
     * Fetches an ad type's line items in order: the first ready one wins, a no fill or a failure
     * goes on to the next, and with none left the fetch has failed.
     */
    private abstract class Waterfall<P> implements PluginFetchListener {
        private final List<LineItem> _items;
        /**
         * Starts at -1 so the first next() tries item 0.
         */
        private int _index = -1;
        private P _plugin;

        Waterfall(List<LineItem> items) {
            _items = items;
        }

        abstract P create(LineItem item);

        /**
         * Fetches the plug-in with this as its listener.
         */
        abstract void fetch(P plugin);

        abstract void loaded(P plugin);

        abstract void failed();

        void next() {
            // Past the last item the fetch fails; with an empty list the very first call fails,
            // since 0 equals the size 0.
            if (++_index == _items.size()) {
                failed();
                return;
            }
            // A fresh plug-in for each attempt; _plugin keeps it for itemReady.
            _plugin = create(_items.get(_index));
            fetch(_plugin);
        }

        @Override
        public void itemReady() {
            // Captured now, since the callback comes on the main thread and loaded runs later on
            // the Registry thread.
            final P plugin = _plugin;
            _registry.handler.post(new Runnable() { @Override public void run() { loaded(plugin); }});
        }

        @Override
        public void itemNoFill() {
            skip("no fill");
        }

        @Override
        public void itemFailed(int code, String message) {
            skip("error " + code + ": " + message);
        }

        private void skip(String reason) {
            // Logs against the failing item, e.g. "line item 0: no fill", then posts next() so the
            // following item is tried on the Registry thread.
            _deps.log.logEvent(_items.get(_index), "line item " + _index + ": " + reason);
            _registry.handler.post(new Runnable() { @Override public void run() { next(); }});
        }
    }
}

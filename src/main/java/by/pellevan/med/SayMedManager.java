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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * Runs on the Registry handler's thread, where SayMed posts; only listener registration and the
 * has/is questions come from the caller's thread. Plug-ins answer on the main thread, so their
 * events are posted back, and the game's listeners hear them on the Registry thread.
 */
final class SayMedManager implements BannerPlugin.ShowListener, InterstitialPlugin.ShowListener, RewardedPlugin.ShowListener {
    private static final long INTERSTITIAL_RETRY_MS = 5000;

    // The settings JSON names the fields without their leading underscore.
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(f -> f.getName().substring(1)).create();

    private static SayMedManager _instance;

    static synchronized SayMedManager getInstance() {
        if (_instance == null) {
            _instance = new SayMedManager();
        }
        return _instance;
    }

    private static final class Settings {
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
    private final List<Runnable> _afterStart = new ArrayList<>();

    private Settings _settings = new Settings();
    private boolean _started;
    private boolean _paused;
    private boolean _interstitialFetching;
    private boolean _interstitialLoading;
    private BannerPlugin _readyBanner;
    private BannerPlugin _shownBanner;
    private AdViewContainer _bannerView;
    private volatile InterstitialPlugin _readyInterstitial;
    private volatile RewardedPlugin _readyRewarded;

    Registry getRegistry() {
        return _registry;
    }

    //region Lifecycle
    void init(SayMedConfig config, Activity activity) {
        Settings settings = GSON.fromJson(config._settings, Settings.class);
        // Mintegral is the only plug-in, so line items of any other network are dropped.
        String mintegral = MintegralPlugin.pluginConfig.getName();
        for (List<LineItem> items : Arrays.asList(settings._banner, settings._interstitial, settings._rewarded)) {
            items.removeIf(item -> !mintegral.equals(item.getNetwork()));
        }
        _settings = settings;
        _registry.contextReference.set(activity);
        _registry.privacy.setGdprApplicable(settings._gdprApplicable);
        _registry.privacy.setConsent(config._gdprConsent);
        initPlugin(MintegralPlugin.initFactory.create(_deps));
    }

    private void initPlugin(final InitPlugin plugin) {
        final String name = plugin.getConfig().getName();
        final JsonObject flags = _settings._plugins.get(name);
        if (flags == null) {
            return;
        }
        final InitPlugin.Listener listener = new InitPlugin.Listener() {
            @Override public void onInitialized() {
                _deps.log.logEvent(null, name + " initialized");
            }

            @Override public void onError(int code, String message, Throwable error) {
                _deps.log.logEvent(null, name + " init error " + code + ": " + message);
            }
        };
        final Runnable init = () -> plugin.init(flags, listener);
        Runnable run = runsOnMain(plugin) ? () -> _deps.mainHandler.post(init) : init;
        if (plugin.getConfig().needsAppStarted() && !_started) {
            _afterStart.add(run);
        } else {
            run.run();
        }
    }

    private static boolean runsOnMain(InitPlugin plugin) {
        try {
            return plugin.getClass().getMethod("init", JsonObject.class, InitPlugin.Listener.class)
                    .isAnnotationPresent(RunMain.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    void start() {
        _started = true;
        for (Runnable init : _afterStart) {
            init.run();
        }
        _afterStart.clear();
    }

    void onPause() {
        _paused = true;
    }

    void onResume() {
        _paused = false;
        refetchInterstitial();
    }
    //endregion Lifecycle

    //region Banner
    void addBannerListener(BannerListener listener) {
        _bannerListeners.add(listener);
    }

    void fetchBanner() {
        new Waterfall<>(_settings._banner, MintegralPlugin.bannerFactory::create, BannerPlugin::fetch, plugin -> {
            _readyBanner = plugin;
            tell(_bannerListeners, BannerListener::onBannerLoaded);
        }, () -> tell(_bannerListeners, BannerListener::onBannerFailed)).next();
    }

    void showBanner(final BannerPosition position) {
        final BannerPlugin plugin = _readyBanner;
        if (plugin == null) {
            tell(_bannerListeners, BannerListener::onBannerShowFailed);
            return;
        }
        _readyBanner = null;
        _shownBanner = plugin;
        // The container lives on the main thread only.
        _deps.mainHandler.post(() -> {
            Activity activity = _deps.contextReference.getActivity();
            _bannerView = new AdViewContainer(activity);
            activity.addContentView(_bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, position == BannerPosition.TOP ? Gravity.TOP : Gravity.BOTTOM));
            plugin.show(_bannerView, this);
        });
    }

    void hideBanner() {
        final BannerPlugin plugin = _shownBanner;
        if (plugin == null) {
            return;
        }
        _shownBanner = null;
        _deps.mainHandler.post(() -> {
            ((ViewGroup) _bannerView.getParent()).removeView(_bannerView);
            plugin.destroy();
        });
    }

    @Override public void bannerShown(int width, int height) { tell(_bannerListeners, BannerListener::onBannerShown); }
    @Override public void bannerShowFailed(int code, String message) { tell(_bannerListeners, BannerListener::onBannerShowFailed); }
    @Override public void bannerClicked() { tell(_bannerListeners, BannerListener::onBannerClicked); }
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
        loadInterstitial();
    }

    void stopInterstitialFetching() {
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

    private void loadInterstitial() {
        if (_interstitialLoading || _readyInterstitial != null) {
            return;
        }
        _interstitialLoading = true;
        new Waterfall<>(_settings._interstitial, MintegralPlugin.interstitialFactory::create, InterstitialPlugin::fetch, plugin -> {
            _interstitialLoading = false;
            _readyInterstitial = plugin;
            tell(_interstitialListeners, InterstitialListener::onInterstitialLoaded);
        }, () -> {
            _interstitialLoading = false;
            tell(_interstitialListeners, InterstitialListener::onInterstitialFailed);
            _registry.handler.postDelayed(this::refetchInterstitial, INTERSTITIAL_RETRY_MS);
        }).next();
    }

    void showInterstitial() {
        InterstitialPlugin plugin = _readyInterstitial;
        if (plugin == null) {
            tell(_interstitialListeners, InterstitialListener::onInterstitialShowFailed);
            return;
        }
        _readyInterstitial = null;
        plugin.show(this);
    }

    @Override public void interstitialShowStarted() { tell(_interstitialListeners, InterstitialListener::onInterstitialShown); }
    @Override public void interstitialShowFailed(int code, String message) { tell(_interstitialListeners, InterstitialListener::onInterstitialShowFailed); }
    @Override public void interstitialClicked() { tell(_interstitialListeners, InterstitialListener::onInterstitialClicked); }

    @Override
    public void interstitialDismissed() {
        tell(_interstitialListeners, InterstitialListener::onInterstitialDismissed);
        _registry.handler.post(this::refetchInterstitial);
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
        new Waterfall<>(_settings._rewarded, MintegralPlugin.rewardedFactory::create, RewardedPlugin::fetch, plugin -> {
            _readyRewarded = plugin;
            tell(_rewardedListeners, RewardedListener::onRewardedLoaded);
        }, () -> tell(_rewardedListeners, RewardedListener::onRewardedFailed)).next();
    }

    void showRewarded() {
        RewardedPlugin plugin = _readyRewarded;
        if (plugin == null) {
            tell(_rewardedListeners, RewardedListener::onRewardedShowFailed);
            return;
        }
        _readyRewarded = null;
        plugin.show(this);
    }

    @Override public void rewardedShowStarted() { tell(_rewardedListeners, RewardedListener::onRewardedShown); }
    @Override public void rewardedShowFailed(int code, String message) { tell(_rewardedListeners, RewardedListener::onRewardedShowFailed); }
    @Override public void rewardedClicked() { tell(_rewardedListeners, RewardedListener::onRewardedClicked); }
    @Override public void rewardedGot() { tell(_rewardedListeners, RewardedListener::onRewardedGot); }
    @Override public void rewardedDismissed() { tell(_rewardedListeners, RewardedListener::onRewardedDismissed); }
    //endregion Rewarded

    void addLogPlugin(LogPlugin plugin) {
        _registry.logPlugins.add(plugin);
    }

    //region Privacy
    Boolean isGdprApplicable() {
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
     * Posted, since plug-ins call from the main thread.
     */
    private <L> void tell(final List<L> listeners, final Consumer<L> event) {
        _registry.handler.post(() -> {
            for (L listener : listeners) {
                event.accept(listener);
            }
        });
    }

    /**
     * Fetches an ad type's line items in order: the first ready one wins, a no fill or a failure
     * goes on to the next, and with none left the fetch has failed.
     */
    private final class Waterfall<P> implements PluginFetchListener {
        private final List<LineItem> _items;
        private final BiFunction<LineItem, PluginDeps, P> _factory;
        private final BiConsumer<P, PluginFetchListener> _fetch;
        private final Consumer<P> _loaded;
        private final Runnable _failed;
        private int _index = -1;
        private P _plugin;

        Waterfall(List<LineItem> items, BiFunction<LineItem, PluginDeps, P> factory,
                  BiConsumer<P, PluginFetchListener> fetch, Consumer<P> loaded, Runnable failed) {
            _items = items;
            _factory = factory;
            _fetch = fetch;
            _loaded = loaded;
            _failed = failed;
        }

        void next() {
            if (++_index == _items.size()) {
                _failed.run();
                return;
            }
            _plugin = _factory.apply(_items.get(_index), _deps);
            _fetch.accept(_plugin, this);
        }

        @Override
        public void itemReady() {
            _registry.handler.post(() -> _loaded.accept(_plugin));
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
            _deps.log.logEvent(_items.get(_index), "line item " + _index + ": " + reason);
            _registry.handler.post(this::next);
        }
    }
}

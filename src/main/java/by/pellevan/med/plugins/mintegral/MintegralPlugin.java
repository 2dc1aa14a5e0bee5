/*
 * Entry point of the Mintegral plug-in: its init config, named Mintegral, and the four factories,
 * plus helpers that sort a Mintegral load message into no fill or an error code.
 */
package by.pellevan.med.plugins.mintegral;

import by.pellevan.med.plugins.BannerPlugin;
import by.pellevan.med.plugins.InitPlugin;
import by.pellevan.med.plugins.InitPluginConfig;
import by.pellevan.med.plugins.InterstitialPlugin;
import by.pellevan.med.plugins.RewardedPlugin;

/**
 * The plug-in's entry: its config and the factories the manager uses.
 */
public final class MintegralPlugin {
    /**
     * needsAppStarted is left at false, so this plug-in's init does not wait for app start.
     */
    public static final InitPluginConfig pluginConfig = new InitPluginConfig.Builder("Mintegral").build();

    public static final InitPlugin.Factory initFactory = MintegralInit.factory;
    public static final BannerPlugin.Factory bannerFactory = MintegralBanner.factory;
    public static final InterstitialPlugin.Factory interstitialFactory = MintegralInterstitial.factory;
    public static final RewardedPlugin.Factory rewardedFactory = MintegralRewarded.factory;

    /**
     * Only the exact text no fill counts; any other message, including null, is an error.
     */
    static boolean isNoFillMessage(String message) {
        return "no fill".equals(message);
    }

    /**
     * Every load error but no fill is 100, as the banner reports it.
     */
    static int getSayErrorCode(String message) {
        // The message is not inspected, so every message maps to 100.
        return 100;
    }
}

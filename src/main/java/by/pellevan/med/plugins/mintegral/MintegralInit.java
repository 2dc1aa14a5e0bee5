/*
 * Initializes the Mintegral SDK for the mediation layer from an appId in the init flags. The order
 * inside init matters. First the appId is validated. Then a consent listener is registered and run
 * once, so consent is set before sdk.init. Finally, the SDK status read right after init decides
 * between onInitialized and an error. Consent is applied again every time the privacy layer
 * reports a change.
 */
package by.pellevan.med.plugins.mintegral;

import by.pellevan.med.annotation.RunMain;
import by.pellevan.med.plugins.InitPlugin;
import by.pellevan.med.plugins.InitPluginConfig;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginPrivacy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

final class MintegralInit implements InitPlugin {

    static final InitPlugin.Factory factory = new InitPlugin.Factory() {
        @Override public InitPlugin create(PluginDeps deps) { return new MintegralInit(deps); }
    };

    private static final String APP_KEY = "YOUR_MINTEGRAL_APP_KEY";

    /**
     * Reuses the shared Mintegral plugin config but requires the app to have started before init.
     */
    private final InitPluginConfig _config = new InitPluginConfig.Builder(MintegralPlugin.pluginConfig)
                                                    .needsAppStarted(true).build();
    private final PluginDeps _deps;

    private MintegralInit(PluginDeps deps) {
        _deps = deps;
    }

    @Override
    public InitPluginConfig getConfig() {
        return _config;
    }

    @RunMain
    @Override
    public void init(JsonObject initFlags, final Listener initListener) {
        JsonElement element = initFlags.get("appId");
        String appId = element == null ? null : element.getAsString();

        // A missing or empty appId fails with -100 before the SDK is touched.
        if (appId == null || appId.isEmpty()) {
            initListener.onError(-100, "Mintegral appId is empty", null);
            return;
        }

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> config = sdk.getMTGConfigurationMap(appId, APP_KEY);

        PluginPrivacy.ConsentListener consentListener = new PluginPrivacy.ConsentListener() {
            @Override public void onConsentChanged() {
                setConsent(_deps);
            }
        };
        _deps.privacy.addConsentListener(consentListener);
        // Invoked once by hand so the current consent is applied before init, not only on the next
        // change.
        consentListener.onConsentChanged();

        sdk.init(config, _deps.contextReference.getAppContext());

        // Only a COMPLETED status counts as success. Any other status is reported as error 2, with
        // the status in the message.
        if (sdk.getStatus() == MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            initListener.onInitialized();
        } else {
            initListener.onError(2, "Mintegral init status is " + sdk.getStatus(), null);
        }
    }

    static void setConsent(PluginDeps deps) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // Sends 1 when personal info may be collected and 0 otherwise, reading the privacy state
        // fresh on each call.
        sdk.setConsentStatus(deps.contextReference.getAppContext(), deps.privacy.canCollectPersonalInfo() ? 1 : 0);
    }
}

/*
 * Contract for a plug-in's start-up: a factory makes it from PluginDeps, getConfig names it and
 * says whether it waits for app start, and init reports success or an error code through the
 * listener.
 */
package by.pellevan.med.plugins;

import com.google.gson.JsonObject;

public interface InitPlugin {

    interface Factory {
        InitPlugin create(PluginDeps deps);
    }

    interface Listener {
        void onInitialized();
        void onError(int code, String message, Throwable error);
    }

    InitPluginConfig getConfig();

    /**
     * initFlags are the plug-in's flags from the settings. Carries @RunMain when it must run on
     * the main thread.
     */
    void init(JsonObject initFlags, Listener initListener);
}

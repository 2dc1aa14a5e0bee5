/*
 * Holds the SDK's shared state: a started background thread with its Handler, and the context
 * holder, privacy state and log plug-in list that every PluginDeps built from this registry points
 * at, so a change made through one is seen by all plug-ins.
 */
package by.pellevan.med.common;

import android.os.Handler;
import android.os.HandlerThread;

import by.pellevan.med.LogPlugin;
import by.pellevan.med.plugins.PluginDeps;
import by.pellevan.med.plugins.PluginPrivacy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's shared state: its own thread, where the manager runs, and what PluginDeps is built from.
 */
public final class Registry {
    public final Handler handler;
    public final PluginDeps.ContextReference contextReference = new PluginDeps.ContextReference();
    public final PluginPrivacy privacy = new PluginPrivacy();
    /**
     * Copy-on-write, so EventLog can loop over it while log plug-ins are being added.
     */
    public final List<LogPlugin> logPlugins = new CopyOnWriteArrayList<>();

    public Registry() {
        HandlerThread thread = new HandlerThread("SayMed");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}

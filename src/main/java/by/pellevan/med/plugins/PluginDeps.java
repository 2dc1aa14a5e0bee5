/*
 * Bundles what every plug-in receives: a main-thread Handler, the shared activity holder and
 * privacy state taken from the Registry, and an event log that writes to the console and to each
 * log plug-in. The holder and privacy object are the registry's own instances, so a set done
 * anywhere reaches every plug-in.
 */
package by.pellevan.med.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import by.pellevan.med.LineItem;
import by.pellevan.med.LogPlugin;
import by.pellevan.med.common.Registry;
import by.pellevan.med.log.ConsoleLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * What every plug-in gets: the main thread, the activity, the privacy state and the event log.
 */
public final class PluginDeps {
    /**
     * Each PluginDeps gets its own Handler on the main looper; work posted here runs on the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ContextReference contextReference;
    public final PluginPrivacy privacy;
    public final EventLog log;

    public PluginDeps(Registry registry) {
        contextReference = registry.contextReference;
        privacy = registry.privacy;
        // EventLog wraps the registry's live list, so log plug-ins added later still receive
        // events.
        log = new EventLog(registry.logPlugins);
    }

    public static final class ContextReference {
        /**
         * Held weakly so a finished activity can be collected; getActivity returns null before any
         * set or after collection.
         */
        private volatile WeakReference<Activity> _activity = new WeakReference<>(null);
        private volatile Context _appContext;

        public void set(Activity activity) {
            _activity = new WeakReference<>(activity);
            // The application context is kept strongly because it outlives activities; a null
            // activity throws NullPointerException here.
            _appContext = activity.getApplicationContext();
        }

        public Activity getActivity() {
            return _activity.get();
        }

        public Context getAppContext() {
            return _appContext;
        }
    }

    public static final class EventLog {
        private final List<LogPlugin> _plugins;

        private EventLog(List<LogPlugin> plugins) {
            _plugins = plugins;
        }

        /**
         * Goes to ConsoleLog and to every log plug-in.
         */
        public void logEvent(LineItem lineItem, String message) {
            ConsoleLog.i(message);
            // The copy-on-write list lets this loop run while plug-ins are being added.
            for (LogPlugin plugin : _plugins) {
                plugin.logEvent(lineItem, message);
            }
        }
    }
}

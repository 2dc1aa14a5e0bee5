/*
 * Immutable pair of a log level and the raw settings JSON, built through Builder; the JSON is
 * parsed only when the manager's init runs.
 */
package by.pellevan.med;

import android.util.Log;

/**
 * The settings are one JSON text:
 * {"gdprApplicable": true, "plugins": {"Mintegral": {"appId": "..."}},
 *  "banner": [...], "interstitial": [...], "rewarded": [...]}
 * where each ad type lists its line items in the order they are tried, each
 * {"network": "Mintegral", "extra": {"PlacementID": "...", "AdUnitID": "..."}, "rtbToken": "..."}
 * (rtbToken only for RTB items). A plug-in is initialised only when "plugins" gives its flags.
 */
public final class SayMedConfig {
    private final int _logLevel;
    private final String _settings;

    private SayMedConfig(Builder builder) {
        _logLevel = builder._logLevel;
        _settings = builder._settings;
    }

    public int getLogLevel() {
        return _logLevel;
    }

    public String getSettings() {
        return _settings;
    }

    public static final class Builder {
        /**
         * Defaults: INFO, and "{}", which the manager parses to no plug-ins and empty waterfalls,
         * so nothing initialises and every fetch fails at once.
         */
        private int _logLevel = Log.INFO;
        private String _settings = "{}";

        public Builder logLevel(int logLevel) {
            _logLevel = logLevel;
            return this;
        }

        public Builder settings(String json) {
            _settings = json;
            return this;
        }

        public SayMedConfig build() {
            return new SayMedConfig(this);
        }
    }
}

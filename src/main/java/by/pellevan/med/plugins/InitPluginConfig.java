/*
 * Immutable config of an init plug-in, made only through its Builder.
 */
package by.pellevan.med.plugins;

/**
 * name keys the plug-in's init flags in the settings and names it in line items. needsAppStarted
 * holds its init back until SayMed.start().
 */
public final class InitPluginConfig {
    private final String _name;
    private final boolean _needsAppStarted;

    private InitPluginConfig(Builder builder) {
        _name = builder._name;
        _needsAppStarted = builder._needsAppStarted;
    }

    public String getName() {
        return _name;
    }

    public boolean needsAppStarted() {
        return _needsAppStarted;
    }

    /**
     * needsAppStarted defaults to false. The copying constructor derives a changed config from an
     * existing one, e.g. new Builder(config).needsAppStarted(true).build() keeps the name and
     * flips only the flag.
     */
    public static final class Builder {
        private final String _name;
        private boolean _needsAppStarted;

        public Builder(String name) {
            _name = name;
        }

        public Builder(InitPluginConfig config) {
            _name = config._name;
            _needsAppStarted = config._needsAppStarted;
        }

        public Builder needsAppStarted(boolean needsAppStarted) {
            _needsAppStarted = needsAppStarted;
            return this;
        }

        /**
         * Each build returns a new instance, so later builder changes do not touch configs already
         * built.
         */
        public InitPluginConfig build() {
            return new InitPluginConfig(this);
        }
    }
}

// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): the toggles and their
// parameters come from apollo.json beside it; a toggle not there is off, a parameter not there comes
// back at the caller's default.
package com.didichuxing.apollo.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class Toggle implements IToggle {
    private final boolean allowed;
    private final JsonObject params;
    private final IExperiment experiment = new IExperiment() {
        @Override
        public <T> T getParam(String key, T defaultValue) {
            return param(key, defaultValue);
        }
    };
    private final Config config = new Config();

    Toggle(boolean allowed, JsonObject params) {
        this.allowed = allowed;
        this.params = params;
    }

    /** The seeded parameter as the default's type, or the default when the seed has none. */
    @SuppressWarnings("unchecked")
    private <T> T param(String key, T defaultValue) {
        if (!params.has(key) || defaultValue == null) {
            return defaultValue;
        }
        return (T) new Gson().fromJson(params.get(key), defaultValue.getClass());
    }

    @Override
    public boolean allow() {
        return allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isEnabled() {
        return allowed;
    }

    @Override
    public IExperiment getExperiment() {
        return experiment;
    }

    public Config getConfig() {
        return config;
    }

    public class Config {
        public <T> T getValue(String key, T defaultValue) {
            return param(key, defaultValue);
        }
    }
}

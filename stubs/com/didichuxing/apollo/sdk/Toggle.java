// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): every toggle is off
// and every parameter comes back at the caller's default.
package com.didichuxing.apollo.sdk;

public class Toggle implements IToggle {
    private final boolean allowed;
    private final IExperiment experiment = new IExperiment() {
        @Override
        public <T> T getParam(String key, T defaultValue) {
            return defaultValue;
        }
    };
    private final Config config = new Config();

    Toggle(boolean allowed) {
        this.allowed = allowed;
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

    public static class Config {
        public <T> T getValue(String key, T defaultValue) {
            return defaultValue;
        }
    }
}

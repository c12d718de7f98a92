package com.didi.security.wireless.adapter.apollo;

import com.didi.security.wireless.config.ConfigStore;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.Toggle;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Sampling of request times, from the remote toggle "wsg_time_interceptor"; read by
 * InterceptorTimeLog from the content saved by an earlier run.
 */
public class WsgTimeInterceptorApolloConfig extends ConfigStore.ConfigEntry {
    public ConfigData configData;

    public static class ConfigData {
        public int allow;
        public double rate;
        public String api_keyword;
        public long intercept_time_threshold;
    }

    @Override
    public String getKey() {
        return "wsg_time_interceptor";
    }

    @Override
    protected void setContent(String content) {
        super.setContent(content);
        try {
            configData = new Gson().fromJson(content, ConfigData.class);
        } catch (RuntimeException e) {
            configData = null;
        }
    }

    @Override
    protected String buildContent() {
        try {
            JSONObject json = new JSONObject();
            Toggle toggle = ApolloToggle.getToggle(getKey());
            if (toggle != null && toggle.isEnabled()) {
                json.put("allow", 1);
                IExperiment exp = toggle.getExperiment();
                if (exp != null) {
                    json.put("rate", exp.getParam("rate", 0.0d));
                    json.put("api_keyword", exp.getParam("api_keyword", ""));
                    json.put("intercept_time_threshold", exp.getParam("intercept_time_threshold", 0L));
                }
            } else {
                json.put("allow", 0);
            }
            return json.toString();
        } catch (Throwable ignored) {
        }
        return null;
    }
}

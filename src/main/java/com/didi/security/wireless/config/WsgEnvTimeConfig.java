/*
 * Config entry stored under "wsg_time_wsgenv" that turns the remote toggle of that name and its
 * experiment parameters into JSON text for ConfigStore to cache.
 */
package com.didi.security.wireless.config;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONObject;

public class WsgEnvTimeConfig extends ConfigStore.ConfigEntry {
    @Override
    public String getKey() {
        return "wsg_time_wsgenv";
    }

    @Override
    protected String buildContent() {
        try {
            JSONObject json = new JSONObject();
            IToggle tgl = Apollo.getToggle(getKey());
            // When allowed, text fields default to "" and thresholds and rate default to 0 if the
            // experiment lacks them. Without an experiment only "allow" is written, and a null or
            // denied toggle writes "allow" as 0.
            if (tgl != null && tgl.allow()) {
                json.put("allow", 1);
                IExperiment exp = tgl.getExperiment();
                if (exp != null) {
                    json.put("event_type_keyword", exp.getParam("event_type_keyword", ""));
                    json.put("wsgenv_time_threshold", exp.getParam("wsgenv_time_threshold", 0));
                    json.put("field_time_threshold", exp.getParam("field_time_threshold", 0));
                    json.put("field", exp.getParam("field", ""));
                    json.put("rate", exp.getParam("rate", 0.0d));
                }
            } else {
                json.put("allow", 0);
            }
            return json.toString();
        } catch (Throwable ignored) {

        }
        // Returning null on any error leaves no cache file, so the next register finds nothing to
        // load.
        return null;
    }

}

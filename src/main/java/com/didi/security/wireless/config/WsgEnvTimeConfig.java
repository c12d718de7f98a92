package com.didi.security.wireless.config;

import com.didichuxing.apollo.sdk.a_2;
import com.didichuxing.apollo.sdk.i;
import com.didichuxing.apollo.sdk.k;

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
            k tgl = a_2.a(getKey(), false);
            if (tgl != null && tgl.b()) {
                json.put("allow", 1);
                i exp = tgl.c();
                if (exp != null) {
                    json.put("event_type_keyword", exp.a("event_type_keyword", ""));
                    json.put("wsgenv_time_threshold", exp.a("wsgenv_time_threshold", 0));
                    json.put("field_time_threshold", exp.a("field_time_threshold", 0));
                    json.put("field", exp.a("field", ""));
                    json.put("rate", exp.a("rate", 0.0d));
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

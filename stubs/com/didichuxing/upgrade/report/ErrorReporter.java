// Stand-in for the maker's upgrade SDK (not served): reports an update answer that lacks fields
// through the analytics stand-in.
package com.didichuxing.upgrade.report;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.upgrade.model.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    public static void reportMissingUpdate() {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("field", "update");
        OmegaSDK.trackEvent("upgrade_missing_field", attrs);
    }

    public static void reportMissingField(UpdateInfo info, String field) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("field", field);
        attrs.put("version", info.version);
        OmegaSDK.trackEvent("upgrade_missing_field", attrs);
    }
}

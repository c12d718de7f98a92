package com.didi.unifylogin.preferred;

import com.didi.unifylogin.config.LawClauseData;
import com.didi.unifylogin.core.LoginConfig;

import java.util.List;

/**
 * The clauses a sign-in agrees to, as the passport names them.
 */
public class LoginPreferredConfig {
    /**
     * The clause of the phone number sign-in.
     */
    public static String getPhoneNumber() {
        return "phone_number_policy";
    }

    /**
     * The clause of the one-key sign-in.
     */
    public static String getChannel() {
        return "one_key_policy";
    }

    public static List<LawClauseData> getOptionalClauseList() {
        return LoginConfig.getConfigListeners();
    }
}

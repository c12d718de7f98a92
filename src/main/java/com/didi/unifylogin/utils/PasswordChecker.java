/*
 * Static checks on password length and composition: the minimum length is 6 or 8, depending on a
 * flag, and the maximum is a fixed 16.
 */
package com.didi.unifylogin.utils;

import android.text.TextUtils;

import com.didi.unifylogin.core.LoginConfig;

import java.util.regex.Pattern;

public class PasswordChecker {

    public static boolean isPasswordValid(String password) {
        return isPasswordLengthValid(password, true);
    }

    public static boolean isPasswordLengthValid(String password, boolean sixLimit) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // With sixLimit true, 6 characters pass and 5 fail; with false, the minimum is 8.
        // Seventeen characters fail either way.
        int limit = getPasswordLength(sixLimit);
        return (password.length() >= limit && password.length() <= 16);
    }

    public static int getConfiguredPasswordLength() {
        // The LoginConfig.getInitialized() value serves directly as the sixLimit flag.
        return getPasswordLength(LoginConfig.getInitialized());
    }

    /**
     * 密码复杂度校验：
     * 1、由数字，字母，常用键盘符号中至少两种混合
     * */
    public static boolean isComplexPassword (String pwd) {
        Pattern pAllNumber = Pattern.compile("^[0-9]*$");
        Pattern pAllLetter = Pattern.compile("^[a-zA-Z]*$");
        // Accepts text built only from digits, letters and the listed symbols, as long as it is
        // not made of a single one of those kinds. For example, "abc123" and "ab!" pass, while
        // "!!!" and "a b" fail.
        Pattern pAllSpecial = Pattern.compile("^(?![\\d]+$)(?![a-zA-Z]+$)(?![-/:;()$&@\".,?!'\\[\\]\\{\\}#%^*+=_\\|~<>€£¥]+$)[\\da-zA-Z-/:;()$&@\".,?!'\\[\\]\\{\\}#%^*+=_\\|~<>€£¥]*$");

        // Empty text returns false here, since the digits pattern uses * and matches the empty
        // string.
        if (pAllNumber.matcher(pwd).matches()) {
            return false;
        }
        if (pAllLetter.matcher(pwd).matches()) {
            return false;
        }
        if (pAllSpecial.matcher(pwd).matches()) {
            return true;
        }
        return false;
    }

    public static int getPasswordLength(boolean sixLimit) {
        return sixLimit ? 6 : 8;
    }
}

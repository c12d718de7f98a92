package com.didi.unifylogin.core;

/**
 * Default texts of LoginUiProvider: none. A null text (or a 0 style) makes the pages use their
 * own strings.
 */
public class LoginTextSource {
    public static String getTitleText() {
        return null;
    }

    public static String getSubtitleText() {
        return null;
    }

    public static String getHintText() {
        return null;
    }

    public static String getButtonText() {
        return null;
    }

    public static String getFooterText() {
        return null;
    }

    public static String getAgreementText() {
        return null;
    }

    public static String getCancelText() {
        return null;
    }

    public static String getHelpText() {
        return null;
    }

    public static String getLogoUrl() {
        return null;
    }

    public static int getStyleResId() {
        return 0;
    }
}

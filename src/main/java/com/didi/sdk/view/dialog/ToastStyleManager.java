package com.didi.sdk.view.dialog;

/**
 * Holds the toast style the app registers; none by default.
 */
public class ToastStyleManager {
    private static final ToastStyleManager INSTANCE = new ToastStyleManager();
    private ToastStyle style;

    public static ToastStyleManager getInstance() {
        return INSTANCE;
    }

    public ToastStyle getStyle() {
        return style;
    }
}

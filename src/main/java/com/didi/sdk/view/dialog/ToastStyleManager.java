package com.didi.sdk.view.dialog;

/**
 * Holds the toast style the app registers; by default one with no config and no confirm colour.
 */
public class ToastStyleManager {
    private static final ToastStyleManager INSTANCE = new ToastStyleManager();
    private ToastStyle style = new ToastStyle(null);

    public static ToastStyleManager getInstance() {
        return INSTANCE;
    }

    public ToastStyle getStyle() {
        return style;
    }
}

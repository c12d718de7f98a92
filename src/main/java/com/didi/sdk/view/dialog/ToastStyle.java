package com.didi.sdk.view.dialog;

/**
 * How ToastHelper shows its toasts.
 */
public class ToastStyle {
    public ToastStyleConfig config;
    /** Colour of the popup title bar's confirm text; 0 keeps the layout's. */
    public int confirmColor;

    public ToastStyle(ToastStyleConfig config) {
        this.config = config;
    }

    public int getConfirmColor() {
        return confirmColor;
    }

    public static class ToastStyleConfig {
        public final int layoutRes;
        public final int gravity;
        public final int xOffset;
        public final int yOffset;

        public ToastStyleConfig(int layoutRes, int gravity, int xOffset, int yOffset) {
            this.layoutRes = layoutRes;
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }
    }
}

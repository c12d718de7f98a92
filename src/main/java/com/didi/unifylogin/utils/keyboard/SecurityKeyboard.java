package com.didi.unifylogin.utils.keyboard;

/**
 * The secure in-app keyboard a host may show for sensitive input.
 */
public class SecurityKeyboard {
    private OnShowListener onShowListener;

    public interface OnShowListener {
        void onShow(String type);
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    public void destroy() {
        onShowListener = null;
    }
}

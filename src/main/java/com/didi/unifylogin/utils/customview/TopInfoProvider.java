package com.didi.unifylogin.utils.customview;

import android.view.View;

/**
 * The title bar of a login page: back on the left, a title, an action on the right.
 */
public interface TopInfoProvider {
    void setLeftVisible(boolean visible);

    void setCenterVisible(boolean visible);

    void setRightVisible(boolean visible);

    void setCenterMsg(String msg);

    void setRightText(CharSequence text);

    void setLeftClickListener(View.OnClickListener listener);

    void setRightClickListener(View.OnClickListener listener);
}

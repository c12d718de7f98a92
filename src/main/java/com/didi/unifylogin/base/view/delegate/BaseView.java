package com.didi.unifylogin.base.view.delegate;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.didi.unifylogin.base.view.LoginUiHelper;

/**
 * 页面通用的提示、弹窗和顶部信息
 */
public interface BaseView {
    boolean isActive();

    void showToast(String msg);

    void showInfoToast(String msg);

    void showErrorToast(String msg);

    void showErrorToast(int resId);

    void showSuccessToast(int resId);

    /**
     * The host's loading overlay; hideKeyboard closes it.
     */
    void showLoading(String msg);

    void showLoadingMessage(String msg);

    void showButtonMessage(String msg);

    void showErrorDialog(String msg);

    void showDialog(String title, String bodyText, View.OnClickListener clickListener);

    void showDialog(String title, String bodyText, String confirmText, String cancelText,
                    View.OnClickListener confirmListener, View.OnClickListener cancelListener);

    void showDialogWithCancel(String title, String bodyText, String confirmText, View.OnClickListener listener);

    void showDialogWithTwoActions(String title, String bodyText, String confirmText, String cancelText,
                                  View.OnClickListener listener, View.OnClickListener rightClick);

    void showChoiceDialog(FragmentManager fm, String title, String bodyText, LoginUiHelper.DialogButton primary,
                          LoginUiHelper.DialogButton secondary, LoginUiHelper.DialogButton tertiary);

    void setTopInfo(boolean showTopImg, String topInfo, String subInfo, String subInfo1);

    void setTopTitle(String topTitle);

    void setTopSubTitle(String subTitle);

    void setPrimaryText(CharSequence text);

    void setSecondaryText(CharSequence text);
}

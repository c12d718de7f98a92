/*
 * Builds and shows the app's NewCommonDialog popups: a call confirmation that opens the dialer, a
 * device-offline notice that sets ConnectState to 2, and generic confirm, two-button and
 * one-button dialogs whose text comes from string resources. Every method builds a fresh dialog
 * and shows it at once. Callers' callbacks are wrapped in lambdas or method references, which the
 * dialog invokes on button taps.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;

public class DialogUtil {
 
    /**
     * The click is tracked as soon as the dialog appears, whether or not the user confirms.
     */
    public static void showCallDialog(Activity activity) {
        new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setShowMainIcon(false)
                .setTitle("确认拨号")
                .setContent("是否拨打 555010？")
                .setLeftText("取消")
                .setRightText("确认")
                .setRightCallback(() -> dialCustomerService(activity))
                .build().show();
        EventTracker.trackFunctionClick("客服电话点击");
    }

    /**
     * ACTION_DIAL only fills in the dialer; the user still places the call, so no CALL_PHONE
     * permission is needed.
     */
    private static void dialCustomerService(Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        final Uri data = Uri.parse("tel:" + 555010);
        intent.setData(data);
        activity.startActivity(intent);
    }

    public static void showDeviceOfflineDialog(FragmentActivity activity) {
        new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setTitle(activity.getString(R.string.dialog_title_device_offline))
                .setContent(activity.getString(R.string.dialog_msg_device_offline))
                .setRightText(activity.getString(R.string.dialog_btn_know))
                .setRightCallback(() -> markDeviceOffline())
                .build().show();
    }

    /**
     * Runs from the offline dialog's only button and hands the value 2 to ConnectState through
     * setStateAndNotify.
     */
    private static void markDeviceOffline() {
        ConnectState.getInstance().setStateAndNotify(2);
    }

    /**
     * 确认dialog
     */
    public static void showConfirmDialog(FragmentActivity activity,
                                         int contentRes, int titleRes,
                                         CommonDialog.DialogClickCallback clickAction,
                                         CommonDialog.DialogClickCallback confirmAction) {
        // contentRes fills the title and titleRes fills the content. confirmAction is bound as a
        // method reference while the dialog is built, so a null confirmAction throws before the
        // dialog shows.
        new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setTitle(activity.getString(contentRes))
                .setContent(activity.getString(titleRes))
                .setLeftText("取消")
                .setLeftCallback(() -> invokeClickAction(clickAction))
                .setRightText("确认")
                .setRightCallback(confirmAction::onClick)
                .build().show();
    }

    /**
     * The cancel callback is dereferenced only when the left button is tapped, so a null
     * clickAction surfaces only at that tap.
     */
    private static void invokeClickAction(CommonDialog.DialogClickCallback action) {
        action.onClick();
    }

    public static void showTitledDialog(FragmentActivity activity,
                                        int strTitle,
                                        int strContent,
                                        int strLeftBtn,
                                        NewCommonDialog.RightClickCallback leftCallback,
                                        int strRightBtn,
                                        NewCommonDialog.RightClickCallback rightCallback) {
        // A title id of 0 gives an empty title; the content and both button ids go straight to
        // getString, so they must be real resources. Both callbacks are bound while the dialog is
        // built, so a null callback throws before it shows.
        new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setTitle(strTitle == 0 ? "" : activity.getString(strTitle))
                .setContent(activity.getString(strContent))
                .setLeftText(activity.getString(strLeftBtn))
                .setRightText(activity.getString(strRightBtn))
                .setLeftCallback(leftCallback::onClick)
                .setRightCallback(rightCallback::onClick)
                .build().show();
    }

    public static void showDialog(FragmentActivity activity,
                                  int strContent,
                                  int strLeftBtn,
                                  NewCommonDialog.RightClickCallback leftCallback,
                                  int strRightBtn,
                                  NewCommonDialog.RightClickCallback rightCallback) {
        // Passes title id 0 to produce an untitled two-button dialog.
        showTitledDialog(activity, 0, strContent, strLeftBtn, leftCallback, strRightBtn, rightCallback);
    }

    public static void showSingleButtonDialog(FragmentActivity activity,
                                              int strTitle,
                                              int strContent,
                                              int strBtn,
                                              NewCommonDialog.RightClickCallback callback) {
        // Shows only the right-hand button; as in showTitledDialog, a title id of 0 means no
        // title.
        new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setTitle(strTitle == 0 ? "" : activity.getString(strTitle))
                .setContent(activity.getString(strContent))
                .setRightText(activity.getString(strBtn))
                .setRightCallback(callback::onClick)
                .build().show();
    }

}

/*
 * Click handler for a permission row: it opens system settings through the owning activity, and
 * shows a warning toast naming the permission only if every settings launch fails.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.view.View

import com.didi.sdk.util.ToastHelper

internal class PermissionItemClickListener(private val view: View, private val item: PermissionManageActivity.PermissionItem, private val activity: PermissionManageActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.openAppSettings(activity, Runnable {
            ToastHelper.showWarning(view.context, "跳转失败，请前往设置开启${item.name}权限")
        })
    }
}

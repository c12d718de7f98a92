/*
 * Shows custom toasts with a warning, error or completion icon. Every public overload resolves its
 * text and sends it to showToast(). showToast() takes its layout, gravity and offsets from the
 * current ToastStyleManager style, or from a built-in default. It inflates that layout without
 * blocking and shows the toast once inflation finishes. The work always starts on the main thread,
 * even when the call comes from another thread.
 */
package com.didi.sdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.didi.sdk.base.privatelib.R
import com.didi.sdk.view.dialog.ToastStyle
import com.didi.sdk.view.dialog.ToastStyleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Toast统一展示类
 */
object ToastHelper {

    @SuppressLint("InflateParams")
    private fun showToast(
        context: Context,
        msg: CharSequence,
        @DrawableRes iconRes: Int,
        duration: Int
    ) {
        // Used when no style is set or it has no config: the common_toast layout, centred, with no
        // offset.
        val toastStyleConfig = ToastStyleManager.getInstance().style?.config
            ?: ToastStyle.ToastStyleConfig(R.layout.common_toast, Gravity.CENTER, 0, 0)
        val task = Runnable {
            // The toast is built in the inflation callback, so it appears only after the layout is
            // ready, not when showToast returns.
            AsyncLayoutInflater(context).inflate(toastStyleConfig.layoutRes, null) { toastView, _, _ ->
                val icon = toastView.findViewById<ImageView>(R.id.icon)
                // The icon view may be missing from a custom layout; the icon is then skipped. A
                // message view with id message must exist.
                icon?.setImageResource(iconRes)
                val message = toastView.findViewById<TextView>(R.id.message)
                message.text = msg

                val toast = Toast(context)
                toast.duration = duration
                toast.view = toastView
                toast.setGravity(toastStyleConfig.gravity, toastStyleConfig.xOffset, toastStyleConfig.yOffset)
                com.safe.toast.util.SafeToast.show(toast)
            }
        }
        // Calls already on the main thread run at once; calls from any other thread are posted to
        // the main dispatcher, so the inflater and the toast are always created on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                task.run()
            }
        }
    }

    @JvmStatic
    fun showWarning(context: Context, msg: String, duration: Int) {
        showToast(context, msg, R.drawable.didi_common_toast_icon_waring, duration)
    }

    @JvmStatic
    fun showWarning(context: Context, msg: String?) {
        if (msg != null)
            // A duration of 0 is Toast.LENGTH_SHORT. A null message shows nothing.
            showWarning(context, msg, 0)
    }

    @JvmStatic
    fun showWarning(context: Context, @StringRes msgId: Int) {
        // The resource id is resolved to text on the calling thread before the toast is queued.
        showWarning(context, context.resources.getString(msgId), 0)
    }

    @JvmStatic
    fun showError(context: Context, msg: String, duration: Int) {
        showToast(context, msg, R.drawable.didi_common_toast_icon_error, duration)
    }

    @JvmStatic
    fun showError(context: Context, @StringRes msgId: Int) {
        showError(context, context.resources.getString(msgId), 0)
    }

    @JvmStatic
    fun showError(context: Context, msg: String?) {
        if (msg != null)
            showError(context, msg, 0)
    }

    @JvmStatic
    fun showComplete(context: Context, msg: String, duration: Int) {
        showToast(context, msg, R.drawable.didi_common_toast_icon_complete, duration)
    }

    @JvmStatic
    fun showComplete(context: Context, @StringRes msgId: Int) {
        // Like the other resource-id overloads, this one always uses the short duration.
        showComplete(context, context.resources.getString(msgId), 0)
    }

    @JvmStatic
    fun showComplete(context: Context, msg: String?) {
        if (msg != null)
            showComplete(context, msg, 0)
    }
}

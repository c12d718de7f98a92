/*
 * Lists the permissions the app uses, each as a row with a name, a purpose and a granted or
 * not-granted label, and sends the user to system settings from that label. Items come from two
 * places: the location entry at construction, and a storage entry added in onCreate according to
 * the Android version. Rows are inflated in list order into one container. onStart relabels them
 * each time the screen returns to the foreground, for example after the user comes back from
 * settings.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.utils.AndroidVersion
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar

class PermissionManageActivity : BaseActivity() {
    /**
     * Plain value holder for the manifest permission to check, plus the display name and
     * description shown in its row.
     */
    internal class PermissionItem(val permission: String, val name: String, val content: String) {
    }

    private val permissionItems: ArrayList<PermissionItem> = ArrayList()

    /**
     * Runs at construction, so the location item is always first and maps to child 0 of the row
     * container.
     */
    init {
        permissionItems.add(PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "WiFi", "用于优化桔视记录仪连接体验"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_manage)
        val titleBar = findViewById<TitleBar>(R.id.titlebar)
        titleBar.setLeftImageClick {
            finish()
        }
        titleBar.setTitleText(R.string.permission_manage)
        // Before Android Q the storage row tracks write access; on Q and later it tracks read
        // access, so the same label maps to a different permission.
        if (!AndroidVersion.isQOrLater()) {
            permissionItems.add(PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "相册", "帮助您将桔视记录仪车外视频下载至本地"))
        } else {
            permissionItems.add(PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "相册", "帮助您将桔视记录仪车外视频下载至本地"))
        }

        permissionItems.forEach{
            val contanier = findViewById<LinearLayout>(R.id.permissionItemsLayout)
            val child = layoutInflater.inflate(R.layout.layout_settings_permission_item, contanier, false)
            child.findViewById<TextView>(R.id.titleView).text = it.name
            child.findViewById<TextView>(R.id.contentView).text = it.content
            child.findViewById<TextView>(R.id.statusView).setOnClickListener(PermissionItemClickListener(child, it, this))
            contanier.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onStart() {
        super.onStart()
        refreshPermissionStatus()
    }

    /**
     * Relies on the container holding exactly one child per item, in the same order as
     * permissionItems, so child index i is matched to item i; for example, the storage item, added
     * second, is read from child 1.
     */
    private fun refreshPermissionStatus() {
        for ((index, item) in permissionItems.withIndex()) {
            val granted = ContextCompat.checkSelfPermission(this, item.permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
            val statusView = findViewById<LinearLayout>(R.id.permissionItemsLayout).getChildAt(index).findViewById<TextView>(R.id.statusView)
            statusView.text = if (granted) "已开启" else "未开启"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Opens the app details settings, falls back to the general settings, then to failureAction
    fun openAppSettings(context: Context, failureAction: Runnable?) {
        // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an Activity.
        val localIntent = Intent()
        try {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(localIntent)
        } catch (e: Exception) {
            // Reached when the app details screen cannot be started, such as when no activity
            // resolves that intent and startActivity throws.
            val intent = Intent("android.settings.SETTINGS")
            try {
                context.startActivity(intent)
            } catch (e2: Exception) {
                failureAction?.run()
            }
        }
    }

    companion object
}

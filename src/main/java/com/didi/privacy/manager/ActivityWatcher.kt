/*
 * Tracks started activities in the privacy process. The first created activity asks the waiting
 * main process to cancel its self-kill timer. When the last started activity stops outside a
 * configuration change, the main process is told to stop and this process then exits too.
 */
package com.didi.privacy.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import java.util.HashSet
import kotlin.system.exitProcess

internal class ActivityWatcher: Application.ActivityLifecycleCallbacks {
    private val startedActivities: MutableSet<Activity> = HashSet<Activity>()
    /**
     * Ensures the cancel command is sent only once per process.
     */
    private var created: Boolean = false

    override fun onActivityStarted(activity: Activity) {
        startedActivities.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity)
        // Skipping configuration changes keeps a rotation from ending the process.
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations) {
            PrivacyManager.notifyChildProcessStop()
            Process.killProcess(Process.myPid());
            exitProcess(0);
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (!created) {
            PrivacyManager.cancelSelfKill()
            created = true;
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
}

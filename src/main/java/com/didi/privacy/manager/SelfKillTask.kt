/*
 * Ends the current process when the timer fires: kills its own pid, then exits.
 */
package com.didi.privacy.manager

import android.os.Process
import java.util.TimerTask
import kotlin.system.exitProcess

internal class SelfKillTask: TimerTask() {
    override fun run() {
        Process.killProcess(Process.myPid())
        exitProcess(0);
    }
}

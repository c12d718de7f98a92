package com.didi.tools.ultron.loader

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * Started by InitProvider at process start: sets up WorkManager, which runs the loader's
 * DownloadWorker.
 */
object UltronInitializer {
    @Volatile
    private var initialized = false

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        if (initialized) {
            return
        }
        WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
        initialized = true
    }
}

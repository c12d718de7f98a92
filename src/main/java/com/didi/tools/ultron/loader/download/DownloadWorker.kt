/*
 * A WorkManager worker reads dir, filename, url and md5 from its input data, downloads the file
 * through FileDownloader and then widens the file's permissions. A failure inside that block
 * returns retry until the attempt cap is passed, and then returns failure with the error message
 * under "err".
 */
package com.didi.tools.ultron.loader.download

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.util.logging.core.Logger
import java.io.File

class DownloadWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Compared with runAttemptCount, which starts at 0, so failing runs with counts 0 through 30
     * retry and the run with count 31 fails.
     */
    private val maxAttempts = 30
    private val tag: String = Logger.tagFor("DownloadWorker")

    @SuppressLint("SetWorldReadable")
    override fun doWork(): ListenableWorker.Result {
        Logger.getInstance().debug(tag, "doWork: $inputData")
        // These !! reads sit outside runCatching, so a missing key throws from doWork instead of
        // taking the retry path.
        val dir = File(inputData.getString("dir")!!)
        val filename = inputData.getString("filename")!!
        val url = inputData.getString("url")!!
        val md5 = inputData.getString("md5")!!
        val result = runCatching {
            FileDownloader.download(url, md5, dir, filename)
            val file = File(dir, filename)
            // With ownerOnly false, read and execute apply to all users, while setWritable(true)
            // covers only the owner; their Boolean results are ignored, so only an exception
            // counts as failure.
            file.setReadable(true, false)
            file.setExecutable(true, false)
            file.setWritable(true)
        }
        return if (result.isSuccess) {
            ListenableWorker.Result.success()
        } else {
            if (runAttemptCount <= maxAttempts) {
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure(
                    workDataOf("err" to result.exceptionOrNull()?.message)
                )
            }
        }
    }
}

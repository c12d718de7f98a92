package com.didi.tools.ultron.loader.download

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Downloads a file to dir/filename through a temporary file, keeping it only when its MD5 matches.
 */
object FileDownloader {

    @JvmStatic
    fun download(url: String, md5: String, dir: File, filename: String) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("cannot create $dir")
        }
        val target = File(dir, filename)
        if (target.exists() && md5Of(target).equals(md5, ignoreCase = true)) {
            return
        }
        val temp = File(dir, "$filename.tmp")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} for $url")
            }
            connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
        val actual = md5Of(temp)
        if (!actual.equals(md5, ignoreCase = true)) {
            temp.delete()
            throw IOException("MD5 mismatch for $url: $actual")
        }
        if (!temp.renameTo(target)) {
            temp.delete()
            throw IOException("cannot move the download to $target")
        }
    }

    private fun md5Of(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}

/*
 * Downloads two files on a background thread: first the images zip, then the audio zip, each
 * streamed to its own path. Progress is published only for the images. Both results reach
 * PostDownload together when the task ends.
 */
package com.belrovia.ui.workoutloading.zipdownloader

import android.content.Context
import android.os.AsyncTask
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the workout's images zip and audio zip (execute(imagesUrl, audioUrl)) to the given
 * paths, reporting the images' progress in percent; a file that could not be fetched is passed
 * on as null.
 */
class DownloadZipAsync(
    private val zipPath: String,
    private val audioZipPath: String,
    private val context: Context,
    private val postDownload: PostDownload
) : AsyncTask<String, String, Array<File?>>() {

    interface PostDownload {
        fun downloadDone(fd: File?, audio: File?)
        fun progressUpdate(progress: String?)
    }

    override fun doInBackground(vararg urls: String): Array<File?> {
        // The second download runs even when the first returned null.
        return arrayOf(fetch(urls[0], zipPath, true), fetch(urls[1], audioZipPath, false))
    }

    private fun fetch(url: String, path: String, report: Boolean): File? {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // A status other than 200 yields null without creating the file.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val length = connection.contentLength
            val file = File(path)
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var total = 0L
                    var read = input.read(buffer)
                    // Reading stops early once the task is cancelled, and the bytes read so far
                    // stay in the file.
                    while (read >= 0 && !isCancelled) {
                        output.write(buffer, 0, read)
                        total += read
                        // Progress is scaled to 90. With a known length of 8192 bytes, 4096 read
                        // gives "45". An unknown length (-1) reports nothing.
                        if (report && length > 0) publishProgress((total * 90 / length).toString())
                        read = input.read(buffer)
                    }
                }
            }
            file
        } catch (e: Exception) {
            null
        }
    }

    override fun onProgressUpdate(vararg values: String) {
        // AsyncTask calls this on the main thread, so the callback may touch views.
        postDownload.progressUpdate(values[0])
    }

    override fun onPostExecute(result: Array<File?>) {
        // Runs on the main thread after doInBackground, with null for any file that failed.
        postDownload.downloadDone(result[0], result[1])
    }
}

/*
 * Downloads a list of files one after another on a background thread and reports a running count
 * to a listener. doInBackground takes the first list and calls downloadUrl for each entry, which
 * streams the bytes into an unzip folder under the app's external Documents directory. Each saved
 * file raises count and calls publishProgress, and onProgressUpdate forwards count on the main
 * thread. ImageDownloaderNew(...) must be called before execute, because context and baseS3Url are
 * lateinit and downloadUrl reads context. DownloadImage, DownloadFailureImage and SaveImage
 * instead decode bitmaps into a dated internal folder and share the same count.
 */
package com.belrovia.ui.workoutloading.imageDownloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.belrovia.ui.workoutloading.DownloadWorkout
import com.belrovia.utils.DateUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class ImageDownloaderNew : AsyncTask<List<String>, Int, Boolean>() {
    var imageDownloadListener: ImageDownloadListener? = null

    /**
     * Chunk size in bytes for each read from the connection into the output file.
     */
    internal val BUFFER = 2048
    /**
     * Files written so far; incremented on the background thread by downloadUrl and SaveImage.
     */
    private var count = 0
    private lateinit var baseS3Url : String
    private lateinit var failureList : ArrayList<String>
    private lateinit var retryfailureList : ArrayList<String>
    private lateinit var context : Context

    /**
     * A plain method, not a constructor; it stores the workout screen as the Context whose
     * directories are written into.
     */
    fun ImageDownloaderNew(
        imageDownloadListener: ImageDownloadListener,
        baseS3Url: String,
        downloadWorkout: DownloadWorkout
    ) {
        this.imageDownloadListener = imageDownloadListener
        this.baseS3Url = baseS3Url
        this.context = downloadWorkout
    }

    /**
     * Replaces the Context that downloadUrl and SaveImage use to find their storage directories.
     */
    fun bindContext(context: Context){
        this.context = context
    }

    override fun doInBackground(vararg params: List<String>?): Boolean {
        // Cancellation is checked once before the loop, so a cancel during the loop does not skip
        // later entries, and the result is still true.
        if (!isCancelled) {
            // Only the first list passed to execute is processed.
            val images = params[0]!!
            for (image in images) {
                downloadUrl(image)
            }
            return true
        } else return false

    }

    /**
     * Forwards the current count field rather than the published value.
     */
    protected override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        Log.d("====>update",values[0].toString())
        imageDownloadListener?.onImageProgressUpdate(count)
    }


    // Downloads the archive at the given url into <external documents>/unzip/, under the url's
    // file name. A malformed url is skipped.
    private fun downloadUrl(url: String) {
        val url = stringToURL(url) ?: return
        var connection: HttpURLConnection? = null
        var inputStream : InputStream? = null
        var output: OutputStream? = null
        try {
            Log.d("===>image",url.toString())
            connection = url.openConnection() as HttpURLConnection
            connection?.connect()
            inputStream = connection!!.inputStream
            val writePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/unzip/"

            val buffer = ByteArray(BUFFER)
            val file = File(writePath)
            if (!file.exists()) {
                file.mkdir()
            }
            // Each url writes to its own file name, so earlier downloads are kept; only a second
            // download of the same name replaces the first.
            val zipfile = File(file, url.path.substringAfterLast('/'))
            if(zipfile.exists()){
                zipfile.delete()
                zipfile.createNewFile()
            }
            output = FileOutputStream(zipfile)

            // Each read fills at most BUFFER bytes, and only the number actually read is written,
            // until read returns -1 at end of stream.
            var read = inputStream.read(buffer,0,BUFFER)
            while(read != -1 ){
                output.write(buffer,0,read)
                read = inputStream.read(buffer,0,BUFFER)
            }
            inputStream.close()
            output.close()
            // Counted only after the whole stream is copied; a failure mid-copy leaves a partial
            // file and no progress.
            count++
            publishProgress(count)

            connection?.disconnect()
        } catch (e: IOException) {
            e.printStackTrace()
            // An IOException abandons only this entry; doInBackground moves on to the next.
            return
        } finally {
            // Repeated here so streams and connection are also released when the copy throws.
            inputStream?.close()
            output?.close()
            connection?.disconnect()
        }
    }

    private fun unzip() {

    }

    /**
     * Same as DownloadImage but records the name in retryfailureList on an IOException.
     */
    private fun DownloadFailureImage(baseurl: String, imagename: String) {
        val url = stringToURL(baseurl) ?: return
        var connection: HttpURLConnection? = null
        try {
            Log.d("===>image",url.toString())
            connection = url.openConnection() as HttpURLConnection
            connection?.connect()
            val input = BufferedInputStream(connection?.inputStream)
            val bitmap = BitmapFactory.decodeStream(input)
            SaveImage(bitmap, imagename)
        } catch (e: IOException) {
            retryfailureList.add(imagename)
            e.printStackTrace()
            return
        } finally {
            connection!!.disconnect()
        }
    }

    /**
     * baseurl is used as the full image address; imagename only names the saved file and goes into
     * failureList on an IOException.
     */
    private fun DownloadImage(baseurl: String, imagename: String) {
        val url = stringToURL(baseurl) ?: return
        var connection: HttpURLConnection? = null
        try {
            Log.d("===>image",url.toString())
            connection = url.openConnection() as HttpURLConnection
            connection?.connect()
            val input = BufferedInputStream(connection?.inputStream)
            val bitmap = BitmapFactory.decodeStream(input)
            SaveImage(bitmap, imagename)
        } catch (e: IOException) {
            failureList.add(imagename)
            e.printStackTrace()
            return
        } finally {
            connection!!.disconnect()
        }
    }



    /**
     * Only logs; the listener is not told that the list finished.
     */
    override fun onPostExecute(status: Boolean) {
        if (!isCancelled) {
            Log.d("ZIP","ZIP ==> Completed")
        }


    }

    private fun SaveImage(finalBitmap: Bitmap, imageName: String) {
        val myDir = File(context.filesDir, "Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory() + "/images")

        if (!myDir.exists()) {
            // mkdir creates only the last level, so the dated parent directory must already exist
            // for this to succeed.
            myDir.mkdir()
        }


        val fname = imageName + ".png"
        val file = File(myDir, fname)
        if (file.exists()) {
            file.delete()
        }
        try {
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
            count++
            publishProgress(count)

        } catch (e: Exception) {
            // Any failure while writing is only logged and count is not advanced.
            e.printStackTrace()
        }
    }

    /**
     * Returns null for a malformed string after printing the stack trace; callers return early on
     * null.
     */
    protected fun stringToURL(urlString: String): URL? {
        try {
            return URL(urlString)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return null

    }
}

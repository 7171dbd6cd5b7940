/*
 * Downloads one PNG image on a background thread and reports the result on the main thread.
 * doInBackground builds the image address, decodes the response body into a Bitmap and wraps it in
 * an ImageDownloadStatusObject with a success flag and the image name. onPostExecute passes that
 * object to the listener, if one was set by calling ImageDownloader(listener) before execute.
 */
package com.belrovia.ui.workoutloading.imageDownloader

import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class ImageDownloader : AsyncTask<String, Int, ImageDownloadStatusObject>() {

    private var imageDownloadListener: ImageDownloadListener? = null
    private var imageDownloadStatusObject: ImageDownloadStatusObject? = null

    /**
     * A plain member function rather than a constructor, so the listener stays null unless this is
     * called before execute.
     */
    fun ImageDownloader(imageDownloadListener: ImageDownloadListener) {
        this.imageDownloadListener = imageDownloadListener
    }

    // strings[0] is the image name, strings[1] the base url
    override fun doInBackground(vararg strings: String): ImageDownloadStatusObject {
        // No separator is added: base "b/" and name "squat" give "b/squat.png", so the base must
        // end with its own slash.
        val url = stringToURL(strings[1] + strings[0] + ".png")
        var connection: HttpURLConnection? = null
        try {
            connection = url!!.openConnection() as HttpURLConnection
            connection.connect()
            val input = BufferedInputStream(connection.inputStream)
            val bitmap = BitmapFactory.decodeStream(input)
            imageDownloadStatusObject =
                ImageDownloadStatusObject(url.toString(), true, bitmap, strings[0])
            // The success flag records only that no IOException was thrown while connecting and
            // reading.
            return imageDownloadStatusObject!!
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            connection!!.disconnect()
        }

        // Reached only after an IOException, giving a false flag and a null bitmap under the same
        // name.
        imageDownloadStatusObject = ImageDownloadStatusObject(url!!.toString(), false, null, strings[0])
        return imageDownloadStatusObject!!
    }

    /**
     * Runs on the main thread and receives the value that doInBackground returned.
     */
    override fun onPostExecute(imageDownloadStatusObject: ImageDownloadStatusObject) {
        if (imageDownloadListener != null)
            imageDownloadListener!!.onImageDownloadCompleteListener(imageDownloadStatusObject)
    }

    protected fun stringToURL(urlString: String): URL? {
        try {
            return URL(urlString)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return null
    }

}

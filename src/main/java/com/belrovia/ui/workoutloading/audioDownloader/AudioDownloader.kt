package com.belrovia.ui.workoutloading.audioDownloader

import android.content.Context
import android.os.AsyncTask
import com.belrovia.core.util.SoundPoolPlayer
import java.io.File
import java.net.URL

/**
 * Fetches one of the workout's sounds (url, file name) into the sounds folder the player reads.
 */
class AudioDownloader : AsyncTask<String, Int, Boolean>() {
    private var context: Context? = null

    fun AudioDownloader(context: Context) {
        this.context = context
    }

    override fun doInBackground(vararg params: String): Boolean {
        return try {
            val dir = File(context!!.filesDir, SoundPoolPlayer.SOUNDS_DIR)
            dir.mkdirs()
            URL(params[0]).openStream().use { input -> File(dir, params[1]).outputStream().use { input.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }
}

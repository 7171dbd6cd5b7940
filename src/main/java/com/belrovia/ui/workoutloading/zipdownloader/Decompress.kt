/*
 * Extracts every entry of a zip file under a target folder and creates folders as needed. It
 * reports success as a Boolean instead of throwing.
 */
package com.belrovia.ui.workoutloading.zipdownloader

import android.content.Context
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Unpacks a zip into a folder.
 */
class Decompress(private val context: Context, private val zipFile: File?, private val location: String) {

    fun unzip(): Boolean {
        // A null or missing file returns false before anything is created.
        if (zipFile == null || !zipFile.exists()) return false
        return try {
            val target = File(location).canonicalFile
            ZipInputStream(zipFile.inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    // Entry names are paths inside the zip, so nested names become nested files
                    // under the target.
                    val out = File(target, entry.name).canonicalFile
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        // copyTo reads only to the end of the current entry; nextEntry then moves
                        // to the next one.
                        out.outputStream().use { zip.copyTo(it) }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            // Any failure stops extraction and returns false, and files already written stay on
            // disk.
            false
        }
    }
}

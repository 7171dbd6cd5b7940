package com.belrovia.utils

import android.content.Context
import java.io.File

/**
 * The workout's JSON files under filesDir: the download writes them into today's folder
 * (Power20Prenatal/<yyyyMMdd>), which becomes Power20Prenatal/Main, where the player reads them.
 */
object FileAccess {
    private const val ROOT = "Power20Prenatal"

    private fun todayFile(context: Context, name: String) =
        File(context.filesDir, ROOT + "/" + DateUtil.getCurrentDateFileDirectory() + "/" + name)

    @JvmStatic
    fun writeFileOnInternalStorage(context: Context, name: String, body: String?) {
        val file = todayFile(context, name)
        file.parentFile?.mkdirs()
        file.writeText(body ?: "")
    }

    /** A file of the download in progress, or null when it is not there. */
    @JvmStatic
    fun ReadTodayFileOnInternalStorage(context: Context, name: String): String? =
        todayFile(context, name).takeIf { it.exists() }?.readText()

    /** A file of the downloaded workout, or null when it is not there. */
    @JvmStatic
    fun ReadFileOnInternalStorage(context: Context, name: String): String? =
        File(context.filesDir, "$ROOT/Main/$name").takeIf { it.exists() }?.readText()
}

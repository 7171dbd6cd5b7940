/*
 * Callbacks for the workout download: the zip addresses to fetch, progress, completion, and API,
 * network, internet and master-mismatch failures, plus a list dialog.
 */
package com.belrovia.ui.workoutloading

import java.util.ArrayList

interface DownloadWorkoutView {
    fun onFilesDownloadComplete()
    fun onStartDownloadImage(zipUrl: String, audioZipUrl: String)
    fun onProgressUpdate()
    fun onAPIError()
    fun onMasterMismatch()
    fun showAlertDialogueWithList(list: ArrayList<String>, heading: String)
    fun onShowInternetError(message: String)
    fun onshowNetworkError()
}

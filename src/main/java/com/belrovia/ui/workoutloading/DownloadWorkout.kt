/*
 * Prepares a day's workout for offline use and then opens it. After the presenter is built,
 * onFilesDownloadComplete requests either an admin preview or today's workout.
 * onStartDownloadImage takes the image and audio zip URLs, downloads both into a folder named for
 * the current date under the app's files directory, and unzips them there. If the unpacked content
 * passes the checks, that folder replaces Power20Prenatal/Main and WorkoutActivity starts. Any
 * failure deletes the dated folder and goes through HandleErrorCase, which offers the last workout
 * or sends the user home. The presenter's mImageUrlList and workoutId are read here, as are the
 * prefs flags isAdminUser and isFreeUser.
 */
package com.belrovia.ui.workoutloading

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog

import com.google.firebase.analytics.FirebaseAnalytics
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.core.ui.activity.WorkoutActivity
import com.belrovia.network.request.TodayWorkoutRequest
import com.belrovia.network.response.workout.Workouts
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.admin.dialog.DialogList
import com.belrovia.ui.admin.workoutstage.WorkoutStagesActivity
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.workoutloading.presenter.DownloadWorkoutPresenterImpl
import com.belrovia.ui.workoutloading.zipdownloader.Decompress
import com.belrovia.ui.workoutloading.zipdownloader.DownloadZipAsync
import com.belrovia.utils.DateUtil

import java.io.File
import java.util.ArrayList

import org.apache.commons.io.FileUtils

class DownloadWorkout : BaseActivity(), DownloadWorkoutView, DialogList.DialogListener {
    /**
     * Read from the intent extras, and only for admin users. When it is non-null, it triggers the
     * preview request and is passed on to WorkoutActivity.
     */
    private var previewWorkoutObject: Workouts? = null
    /**
     * Filled by checkTodayImageWithMaster with the master image names, duplicates removed.
     */
    var distinctlist: List<String>? = null
    private var downloadZipAsync: DownloadZipAsync? = null
    /**
     * Base offset that progressUpdate adds to each reported download value. For example, a report
     * of "40" sets the bar to 49; the field itself never changes.
     */
    var currentProgress = 9f
    var incrementProgress = 0f
    /**
     * Set by showAlertDialogueWithList and dismissed in onPositiveClick, which expects it to be
     * non-null.
     */
    var dialogFragment: DialogList? = null
    private lateinit var presenter: DownloadWorkoutPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_workout)
        presenter = DownloadWorkoutPresenterImpl(
            this,
            applicationContext
        )
        presenter.SoundLibraryList(this)

        if (Power20Application.prefs!!.isAdminUser) {

            if (intent.extras != null) {
                previewWorkoutObject =
                    intent.extras!!.getSerializable(IntentConstants.WORKOUT_PREVIEW_OBJECT) as Workouts?
            }
        }

        // The analytics event carries user_email only when prefs holds an email.
        val bundle = Bundle()
        Power20Application.prefs?.getUserEmail()
            ?.let { bundle.putString("user_email", it) }
        FirebaseAnalytics.getInstance(this)
            .logEvent("Workout_session_started", bundle)
    }

    override fun onFilesDownloadComplete() {
        // Admin users with no preview object get no request at all here.
        if (Power20Application.prefs!!.isAdminUser) {

            if (previewWorkoutObject != null) {
                presenter.getWorkoutPreviewId(previewWorkoutObject!!.id)
            }

        } else if (DateUtil.getCurrentDate() != null) {


            // Reads the first workout stage only; an empty stage list would throw here before any
            // request is made.
            Log.d(
                "===>StageId",
                Power20Application.prefs!!.user2.userWorkoutStage[0].workout_stage_id
            )
            val todayWorkoutResponse =
                TodayWorkoutRequest(
                    DateUtil.getCurrentDate(),
                    Power20Application.prefs!!.user2.userWorkoutStage[0].workout_stage_id
                )

            // Free and paid users hit different presenter endpoints with the same date and stage
            // request.
            if (Power20Application.prefs!!.isFreeUser) {

                presenter.getTodaysFreeWorkout(todayWorkoutResponse)

            } else {
                presenter.getTodaysWorkout(todayWorkoutResponse)

            }

        }
    }

    override fun onStartDownloadImage(zipUrl: String, audioZipUrl: String) {


        // All four paths share one dated folder, such as files/Power20Prenatal/<date
        // dir>/today.zip. The same date directory is rebuilt in checkTodayImageWithMaster,
        // onImageDownloaded and DeleteCurrentFile, so they all point at the same folder only
        // within the same day.
        val zipPath =
            filesDir.absolutePath + "/Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory() + "/today.zip"
        val imagesPath =
            filesDir.absolutePath + "/Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory() + "/images"

        val audiozipPath =
            filesDir.absolutePath + "/Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory() + "/todayaudio.zip"

        val audiosPath =
            filesDir.absolutePath + "/Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory() + "/audios"


        val file = File(imagesPath)
        val audiofile = File(audiosPath)


        // The images and audios folders are created before the download so that Decompress has
        // existing targets.
        if (!file.exists())
            file.mkdirs()

        if (!audiofile.exists())
            audiofile.mkdirs()


        downloadZipAsync = DownloadZipAsync(
            zipPath,
            audiozipPath,
            this
            , object : DownloadZipAsync.PostDownload {
                // To succeed, the image zip must exist and unzip. Users also need the audio to
                // unzip and the master image check to pass; admins skip both. Every failure branch
                // deletes the dated folder before showing the error.
                override fun downloadDone(fd: File?, audio: File?) {
                    if (fd != null && fd.exists()) {
                        val imageStatus =
                            Decompress(this@DownloadWorkout, fd, file.absolutePath).unzip()



                        if (imageStatus) {

                            // The bar is set to 100 once the images unpack. A user's workout also
                            // needs its audio to unpack; an admin preview does not.
                            findViewById<ProgressBar>(R.id.progress_download).progress = 100

                            val audioStatus = Decompress(
                                this@DownloadWorkout,
                                audio,
                                audiofile.absolutePath
                            ).unzip()


                            if (Power20Application.prefs!!.isAdminUser) {
                                onImageDownloaded(imageStatus)
                            } else if (audioStatus && checkTodayImageWithMaster()) {
                                onImageDownloaded(imageStatus)
                            } else {
                                DeleteCurrentFile()
                                HandleErrorCase()
                            }
                        } else {
                            DeleteCurrentFile()
                            HandleErrorCase()
                        }
                    } else {
                        DeleteCurrentFile()
                        HandleErrorCase()
                    }
                }

                // The local value shadows the field, so progress is always base plus the latest
                // report and is not a running sum.
                override fun progressUpdate(progress: String?) {
                    val currentProgress = (currentProgress.toInt() + progress!!.toInt())
                    findViewById<ProgressBar>(R.id.progress_download).progress = currentProgress
                }

            })
        // The URLs are passed as image, then audio, matching the order of the zip paths given to
        // the constructor.
        downloadZipAsync!!.execute(zipUrl, audioZipUrl)


    }

    override fun onProgressUpdate() {

        // Each call bumps the shared bar by 3 from wherever it currently stands.
        val currentProgress = findViewById<ProgressBar>(R.id.progress_download).progress + 3
        findViewById<ProgressBar>(R.id.progress_download).progress = currentProgress
    }

    // Every distinct image name from the master list must be present as a .png in today's images folder
    private fun checkTodayImageWithMaster(): Boolean {

        // Returns true only if every distinct master name has a matching .png file. For example,
        // ["a","a","b"] needs a.png and b.png. An empty master list passes.
        val imagesPath =
            filesDir.absolutePath + "/Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory() + "/images"

        val imageFiles = File(imagesPath).list()
        val mImageUrlList = presenter.mImageUrlList
        distinctlist = mImageUrlList!!.distinct()

        return distinctlist!!
            .none { !imageFiles.contains(it + ".png") }

    }

    /**
     * Both call sites pass a status that is already true, so the else branch only matters for
     * other callers.
     */
    private fun onImageDownloaded(imageStatus: Boolean) {
        if (imageStatus) {

            // Main is cleared first so the dated folder can take its name by rename.
            DeleteMainFile()
            val from =
                File(filesDir, "Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory())
            val to = File(filesDir, "Power20Prenatal/Main")
            // The workout id and pending flag are saved only after the new content sits in Main.
            // The activity starts 20 ms later through a Handler post.
            if (from.renameTo(to)) {

                Power20Application.prefs!!.workid = presenter.workoutId
                Power20Application.prefs!!.hasPendingWorkout = true

                val intent = Intent(this@DownloadWorkout, WorkoutActivity::class.java)
                // Only admins forward the preview object, so WorkoutActivity can tell a preview
                // from a regular workout.
                if (Power20Application.prefs!!.isAdminUser) {
                    intent.putExtra(
                        IntentConstants.WORKOUT_PREVIEW_OBJECT,
                        previewWorkoutObject
                    )
                }

                Handler().postDelayed({ startActivity(intent) }, 20)
            } else {
                DeleteCurrentFile()
                HandleErrorCase()
            }


        } else {
            DeleteCurrentFile()
            HandleErrorCase()
        }
    }

    private fun HandleErrorCase() {
        // An existing Main folder means an earlier workout is still on disk. Paid users are
        // offered that workout; free users and first-time downloads get the go-home error instead.
        if (File(filesDir, "Power20Prenatal/Main").exists() && !Power20Application.prefs!!.isFreeUser) {
            val errorMessage =
                getString(R.string.next_day_workout_download_error)
            LastWorkoutAlert(errorMessage)

        } else {
            val errorMessage =
                getString(R.string.very_first_time_download_error)
            finishingAlert(errorMessage, this@DownloadWorkout, "Go Home")

        }
    }

    private fun DeleteCurrentFile() {
        val folderToDelete =
            File(filesDir, "Power20Prenatal/" + DateUtil.getCurrentDateFileDirectory())

        // Deletes direct children first, then FileUtils.deleteDirectory removes the folder along
        // with anything nested.
        if (folderToDelete.isDirectory) {
            val children = folderToDelete.list()
            for (i in children.indices) {
                File(folderToDelete, children[i]).delete()
            }
            FileUtils.deleteDirectory(folderToDelete)
        }

    }

    private fun DeleteMainFile() {
        val folderToDelete = File(filesDir, "Power20Prenatal/Main")

        if (folderToDelete.isDirectory) {

            // Same removal as DeleteCurrentFile, applied to the Main folder that holds the active
            // workout.
            val children = folderToDelete.list()

            for (i in children.indices) {
                File(folderToDelete, children[i]).delete()
            }
            FileUtils.deleteDirectory(folderToDelete)
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stops the zip download so it does not keep writing into the dated folder after the user
        // leaves.
        if (downloadZipAsync != null)
            downloadZipAsync!!.cancel(true)
    }

    override fun onAPIError() {

        HandleErrorCase()

    }


    fun LastWorkoutAlert(message: String) {
        val alertbox = AlertDialog.Builder(this)
        alertbox.setMessage(message)

        // Continue opens WorkoutActivity with no extras, using whatever is already in Main.
        alertbox.setPositiveButton("Continue",
            DialogInterface.OnClickListener { _, _ ->

                val intent = Intent(this@DownloadWorkout, WorkoutActivity::class.java)
                startActivity(intent)


            })

        alertbox.setNegativeButton("Go to Home",
            DialogInterface.OnClickListener { _, _ ->

                if (Power20Application.prefs!!.isAdminUser) {

                    val intent = Intent(this@DownloadWorkout, WorkoutStagesActivity::class.java)

                    // Clearing the task means back from the home screen does not return to this
                    // activity. Admins land on the stages screen, other users on the dashboard.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

                    startActivity(intent)
                } else {
                    val intent = Intent(this@DownloadWorkout, DashboardActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)

                }


            })

        val alert = alertbox.create()
        // Non-cancelable, so the user has to choose one of the two buttons.
        alert.setCancelable(false)

        alert.show()
        changeAlertSize(alert)
    }

    override fun onMasterMismatch() {
        alert("Master data did not matched")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the presenter once it is destroyed, and stops the
        // requests and the download still running for it.
        presenter.downloadWorkoutView = null
        // Clears the view reference before clear() so later presenter results have no activity to
        // reach.
        presenter.clear()
        downloadZipAsync?.cancel(true)
    }

    override fun onPositiveClick() {

        // Closes the list dialog, then ends this activity.
        dialogFragment!!.dismiss()
        finish()
    }

    override fun onNegativeClick() {

    }

    override fun showAlertDialogueWithList(list: ArrayList<String>, heading: String) {

        dialogFragment = DialogList.newInstance(getString(R.string.go_back), list, heading)
        dialogFragment!!.show(supportFragmentManager, "dialog")

    }

    override fun onShowInternetError(message: String) {
        // Shows the message through finishingAlert, using its default button.
        finishingAlert(message, this)

    }

    override fun onshowNetworkError() {
        // Network errors reuse the first-download error text whether or not an earlier workout
        // exists.
        val errorMessage =
            getString(R.string.very_first_time_download_error)
        finishingAlert(errorMessage, this@DownloadWorkout)

    }

}

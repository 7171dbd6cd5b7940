/*
 * Shows the screen after a finished workout: it reports the completion through the presenter,
 * marks the returned workout dates on a calendar, and lets the user share the result to Facebook
 * or Instagram. Sharing a picture runs as a fixed chain: a click handler sets isFacebook, Dexter
 * asks for camera and storage access, a temp JPEG is created and its path kept in
 * mCurrentPhotoPath, the camera writes into it, and onActivityResult reads that path and
 * isFacebook to pick the target. Both fields go through onSaveInstanceState and onCreate, so the
 * chain holds if the activity is recreated while the camera is in front. A text post skips the
 * camera and opens the Facebook share dialog with a link. The home button, the back key and the
 * message dialog each open DashboardActivity with an extra marking this page as the source.
 */
package com.belrovia.ui.workoutcompletion

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.FileProvider

import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.belrovia.BuildConfig
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.helper.DateHelper
import com.belrovia.helper.DisableDaysDecorator
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.apprater.AppRater
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.workoutcompletion.presenter.WorkoutCompletionPresenter
import com.belrovia.ui.workoutcompletion.presenter.WorkoutCompletionPresenterImpl
import com.prolificinteractive.materialcalendarview.CalendarDay

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_workout_completion.*

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class WorkoutCompletionActivity : BaseActivity(), WorkoutCompletionView {

    /**
     * Created in onCreate with this activity as its view; updateUI, showMessage, showProgress and
     * hideProgress are this class's WorkoutCompletionView overrides.
     */
    private lateinit var presenter: WorkoutCompletionPresenter
    /**
     * This stays empty until createImageFile runs. It and isFacebook are kept across a
     * recreation while the camera is open.
     */
    private var mCurrentPhotoPath = ""
    /**
     * True selects the Facebook photo share in onActivityResult, false the Instagram intent; the
     * Facebook button sets it before its dialog opens and the Instagram button clears it.
     */
    private var isFacebook = false
    /**
     * Sent with the camera intent and matched in onActivityResult, so results for other request
     * codes are ignored.
     */
    val CAMERA_REQUEST_CODE = 100
    var isRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_completion)
        // Restored before any listener is set up, so a recreated activity that gets the camera
        // result still finds the file and the share target; with no saved state both fall back to
        // their defaults.
        mCurrentPhotoPath = savedInstanceState?.getString("photoPath") ?: ""
        isFacebook = savedInstanceState?.getBoolean("isFacebook") ?: false

        // The !! throws if the application's prefs were never set, so this screen needs them ready
        // before it starts.
        val workoutId = Power20Application.prefs!!.workid
        presenter = WorkoutCompletionPresenterImpl(this, applicationContext)
        presenter.postWorkoutCompletion(workoutId)

        beginnerInit()

        initCalendarView()

        iv_facebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // When the Facebook app is missing, the user is sent to the install prompt instead
                // of the share choice.
                if (facebookInstalledOrNot()) {
                    isFacebook = true

                    /**
                     * ask whether to share a picture or a text post
                     */
                    val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this@WorkoutCompletionActivity)

                    val view = LayoutInflater.from(this@WorkoutCompletionActivity).inflate(R.layout.custom_alert, null)
                    alertBuilder.setView(view)

                    val TvMessage = view.findViewById<TextView>(R.id.tv_alert_message)
                    TvMessage.text = "Do you want to post?"

                    val alertDialog = alertBuilder.create()
                    // The dialog can't be dismissed by tapping outside or pressing back, so only
                    // its two buttons close it.
                    alertDialog.setCancelable(false)

                    val TvNegative = view.findViewById<TextView>(R.id.tv_alert_negative)
                    TvNegative.visibility = View.VISIBLE

                    val TvTitle = view.findViewById<TextView>(R.id.tv_alert_title)
                    TvTitle.visibility = View.GONE

                    val TvPositive = view.findViewById<TextView>(R.id.tv_alert_positive)
                    TvPositive.text = "Post a picture"
                    TvNegative.text = "Post a Text"
                    TvPositive.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            alertDialog.dismiss()
                            openCamera()
                        }
                    })

                    TvNegative.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            alertDialog.dismiss()
                            openFbTextShare()

                        }
                    })


                    alertDialog.show()
                    val window = alertDialog.window
                    // Set after show(), because the dialog window only takes the full-width layout
                    // once it exists on screen.
                    window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)


                } else {
                    showFaceBookAlert()
                }

            }
        })

        // Instagram always shares a photo, so it goes straight to the permission and camera step
        // with isFacebook false.
        iv_instagram.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isFacebook = false
                checkPermissionandOpenCamera()
            }
        })

        go_home.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@WorkoutCompletionActivity, DashboardActivity::class.java)
                intent.putExtra(IntentConstants.ISFROMCOMPELETIONPAGE, true)
                launchActivityAsNewTask(intent)
            }
        })

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())


    }

    private fun beginnerInit() {

        // FLAVOR is the build flavor's name; these two flavors hide the share row and show a medal
        // in place of the finished text.
        if(BuildConfig.FLAVOR == "beginnerWorkout" || BuildConfig.FLAVOR == "FullbodyWorkout"){
            tv_share.visibility = View.GONE
            ll_share.visibility = View.GONE
            ivMedal.visibility = View.VISIBLE
            tvFinished.visibility = View.GONE
        }

    }

    private fun initCalendarView() {

        calendarWidget.addDecorator(DisableDaysDecorator())
    }

    override fun onResume() {
        super.onResume()
        // The container has no measured height yet in onResume, so the tile size waits for the
        // first layout pass.
        val vto = container.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                // Removed on its first call so the tiles are sized once per resume; each onResume
                // adds a fresh one-shot listener.
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val height = container.measuredHeight
                // Ten tile rows fill the container, for example an 800 px container gives 80 px
                // tiles.
                calendarWidget.setTileHeight(height / 10)
            }
        })
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photoPath", mCurrentPhotoPath)
        outState.putBoolean("isFacebook", isFacebook)
    }

    /**
     * super is not called, so this activity is never simply popped; any task associated with the
     * dashboard is cleared and the dashboard starts as its new root.
     */
    override fun onBackPressed() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.putExtra(IntentConstants.ISFROMCOMPELETIONPAGE, true)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    internal fun openCamera() {

        checkPermissionandOpenCamera()


    }

    internal fun openFbTextShare() {


        val hashtag = ShareHashtag.Builder().setHashtag(getString(R.string.hashtag)).build()
        // The link content has a fixed URL and the hashtag from resources; it is set on the share
        // button and also opened at once in the share dialog.
        val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://fitness-share.example/"))
                .setShareHashtag(hashtag)
                .build()

        fb_share_button.setShareContent(content)
        ShareDialog.show(this, content)
    }

    private fun checkPermissionandOpenCamera() {

        // Both permissions must be granted before the camera opens; if either is denied, nothing
        // happens and the user sees no message.
        Dexter.withActivity(this).withPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(
                object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                        if (report != null && report.areAllPermissionsGranted()) {
                            dispatchTakePictureIntent()
                        }
                    }


                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken?) {
                        // Carries on with the system request without showing a rationale; the !!
                        // throws if Dexter passes a null token.
                        token!!.continuePermissionRequest()
                    }

                }).check()
    }


    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile adds random characters between this prefix and the .jpg suffix, so two
        // photos taken in the same second still get distinct files.
        val imageFileName = "JPEG_" + timeStamp + "_"
        // If getExternalFilesDir returns null, createTempFile puts the file in the default temp
        // directory.
        val image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
        )


        // Remember the path so the camera result can be shared
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    private fun dispatchTakePictureIntent() {
        // Nothing happens when no app can handle image capture.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go

            var photoFile: File? = null
            try {
                // An IOException leaves photoFile null, so the camera is not opened and
                // mCurrentPhotoPath keeps its earlier value.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File

            }

            photoFile?.let {
                // The authority read from resources must match the app's FileProvider declaration,
                // or getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(this, resources.getString(R.string.file_provider), it)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, CAMERA_REQUEST_CODE)

            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture returns another result code, so nothing is shared and the temp file
        // stays on disk.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The file URI is rebuilt from the saved path, not taken from data, since the camera
            // wrote to the EXTRA_OUTPUT location chosen in dispatchTakePictureIntent.
            val file = File(mCurrentPhotoPath)
            val uri = Uri.fromFile(file)
            if (isFacebook) {

                val photo = SharePhoto.Builder().setImageUrl(uri).build()
                val content = SharePhotoContent.Builder().addPhoto(photo).build()

                fb_share_button.setShareContent(content)
                ShareDialog.show(this, content)

            } else {
                val shareIntent = Intent(Intent.ACTION_SEND)
                // setPackage limits the send intent to the Instagram app, and the chooser then
                // shows only its targets.
                shareIntent.setPackage("com.instagram.android")

                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM,uri)
                startActivity(Intent.createChooser(shareIntent, "Share to"))
            }
        }

    }

    internal fun showFaceBookAlert() {
        val alertBuilder = androidx.appcompat.app.AlertDialog.Builder(this)

        val view = LayoutInflater.from(this).inflate(R.layout.custom_alert, null)
        alertBuilder.setView(view)

        val TvMessage = view.findViewById<TextView>(R.id.tv_alert_message)
        TvMessage.text = "This feature needs facebook app installed on your device. would you like to install it now ?"

        val alertDialog = alertBuilder.create()
        alertDialog.setCancelable(false)

        val TvNegative = view.findViewById<TextView>(R.id.tv_alert_negative)
        TvNegative.visibility = View.VISIBLE

        val TvTitle = view.findViewById<TextView>(R.id.tv_alert_title)
        TvTitle.visibility = View.GONE

        val TvPositive = view.findViewById<TextView>(R.id.tv_alert_positive)
        TvPositive.text = getString(R.string.Continue)
        TvNegative.text = getString(R.string.cancel)
        TvPositive.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                alertDialog.dismiss()
                try {
                    // The market scheme opens a store app; when no app handles it, the catch opens
                    // the same listing as a web URL, which is not guarded itself.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")))
                } catch (ex: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")))
                }

            }
        })

        TvNegative.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                alertDialog.dismiss()
            }
        })


        alertDialog.show()
        val window = alertDialog.window
        window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * Builds the same Instagram send intent as onActivityResult, but with the caller's MIME type
     * and file path.
     */
    private fun createInstagramIntent(type: String, mediaPath: String) {

        // Create the new Intent using the 'Send' action.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setPackage("com.instagram.android")

        // Set the MIME type
        shareIntent.type = type

        // Create the URI from the media
        val media = File(mediaPath)
        val uri = Uri.fromFile(media)

        // Add the URI to the Intent.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        // Show the chooser for the Intent.
        startActivity(Intent.createChooser(shareIntent, "Share to"))
    }

    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes)
        // insertImage writes the bitmap into the shared image store and returns its content URI as
        // a string, which is parsed into a Uri.
        val path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null)
        return Uri.parse(path)
    }

    internal fun facebookInstalledOrNot(): Boolean {
        val pm = packageManager
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is what turns the lookup into a yes or no.
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    /**
     * Reads the DATA column of the query's first row; it expects at least one row and that column
     * to be present.
     */
    fun getRealPathFromURI(uri: Uri): String {
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor.moveToFirst()
        val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
        val path = cursor.getString(idx)
        cursor.close()
        return path
    }


    override fun updateUI(workoutCount: Int, maxProgress: Int, workoutList: List<Pair<String, List<Date>>>) {
        val mFirebaseAnalytics = Power20Application.sThis?.mFirebaseAnalytics
        val analyticsBundle = Bundle()
        analyticsBundle.putString("user_email", Power20Application.prefs?.getUserEmail())
        mFirebaseAnalytics?.logEvent("Workout_session_completed", analyticsBundle)
        // Reached once the completion is reported, so the pending-workout flag is cleared here
        // along with logging the analytics event with the stored email.
        Power20Application.prefs!!.hasPendingWorkout = false

        val msg = "You did $workoutCount workout(s) in the past 30 days."
        // Only prenatalfree gets a different goal; beginnerWorkout and every other flavor use the
        // same 16-in-30-days text.
        when (BuildConfig.FLAVOR) {
            "beginnerWorkout" -> {
                workout_text.text = "$msg Aim to workout 16 times within 30 days"
            }
            "prenatalfree" -> {
                workout_text.text = "$msg Aim for every day!"
            }
            else -> {
                workout_text.text = "$msg Aim to workout 16 times within 30 days"
            }
        }
        if (workoutList.isNotEmpty()) {
            // Each Date is formatted in the device time zone with a literal Z, then parsed back as
            // a LocalDate, so only its local calendar day is kept and marked.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            workoutList.forEach { it ->
                it.second.forEach {
                    val parsedDt = LocalDate.parse(sdf.format(it), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
                    calendarWidget.setDateSelected(CalendarDay.from(parsedDt), true)
                }
            }
            // Limit the calendar to the months spanned by the workout list, which runs from the
            // newest month back to the oldest.
            val maxDateString = workoutList[0].first
            val minDateString = workoutList[workoutList.size - 1].first


            // Each key is split on "-" with the month first and the year second, so a month part
            // of "2" becomes Calendar.MONTH 1.
            val minDateStrings = minDateString.split("-")
            val maxDateStrings = maxDateString.split("-")
            val minCal = Calendar.getInstance()
            val maxCal = Calendar.getInstance()
            // Calendar months are zero-based
            minCal.set(Calendar.MONTH, Integer.parseInt(minDateStrings[0]) - 1)
            minCal.set(Calendar.YEAR, Integer.parseInt(minDateStrings[1]))

            maxCal.set(Calendar.MONTH, Integer.parseInt(maxDateStrings[0]) - 1)
            maxCal.set(Calendar.YEAR, Integer.parseInt(maxDateStrings[1]))

            // The day count of the newest month, such as 28 or 29 for February depending on the
            // year, is passed to the formatter for the upper bound.
            val maxDate = maxCal.getActualMaximum(Calendar.DAY_OF_MONTH)
            val minDate = minCal.getActualMaximum(Calendar.DAY_OF_MONTH)

            // The oldest key is parsed with 1 and the newest with that day count, and the calendar
            // is then bounded by the two resulting dates.
            val minDateFinal = LocalDate.parse(minDateString, DateHelper.getLocalDateMonthFormatter(1))
            val maxDateFinal = LocalDate.parse(maxDateString, DateHelper.getLocalDateMonthFormatter(maxDate.toLong()))

            calendarWidget.state().edit().setMinimumDate(minDateFinal).setMaximumDate(maxDateFinal).commit()
        }
        // Runs on every updateUI call, after the calendar is filled, even when the workout list is
        // empty.
        rateAndReviewDialog()

    }


    override fun showMessage(message: String) {
        // The alert's click callback clears the task and opens the dashboard with the
        // completion-page extra, like the back key.
        finishingAlertWithCallback(message, object: FinishingAlert() {
            override fun onClick() {
                val intent = Intent(this@WorkoutCompletionActivity, DashboardActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra(IntentConstants.ISFROMCOMPELETIONPAGE, true)
                startActivity(intent)
            }
        })
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    private fun rateAndReviewDialog() {
        val appRater = AppRater()
        // checkAppVersion runs first because showRateButton is read from the same AppRater
        // instance right after it.
        appRater.checkAppVersion(this)
        if (appRater.showRateButton()) {
            rate_app.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space in the layout, so the screen does not shift when
            // it is hidden.
            rate_app.visibility = View.INVISIBLE
        }
        rate_app.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                appRater.launchPlayStore(this@WorkoutCompletionActivity)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // isRunning is true only between onStart and onStop.
        isRunning = true
    }

    override fun onStop() {
        super.onStop()
        // Cleared here in pair with onStart.
        isRunning = false
    }
}

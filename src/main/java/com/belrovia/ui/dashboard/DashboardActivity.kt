/*
 * Runs the main dashboard screen. It wires the buttons, picks which status views the build's
 * WORKOUT_TYPE shows, and fills a progress ring and message from the first workout stage stored in
 * Power20Application.prefs. DashboardPresenterImpl does the subscription, pending-workout,
 * reminder and progress work. It answers through the DashboardView overrides here, which switch
 * views, show alerts or start PlanActivity, DownloadWorkout or WorkoutActivity.
 * isOncreateVersionCheckCalled is state shared by onCreate, the MakeOncreateVersionCheckCalled
 * callback and checkStatus: once it is true, subscription views come from preferences instead of a
 * fresh presenter.checkSubscription call. The presenter must be built in onCreate before onResume
 * runs checkStatus, and it is cleared in onDestroy.
 */
package com.belrovia.ui.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.belrovia.BuildConfig
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.core.ui.activity.WorkoutActivity
import com.belrovia.core.util.NetworkUtil
import com.belrovia.network.response.BeginnerDashboardProgress
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.dashboard.presenter.DashboardPresenterImpl
import com.belrovia.ui.myaccount.MyAccountActivity
import com.belrovia.ui.plan.PlanActivity
import com.belrovia.ui.reminders.model.Alarm
import com.belrovia.ui.reminders.receiver.AlarmReceiver
import com.belrovia.ui.settings.SettingsActivity
import com.belrovia.ui.workoutloading.DownloadWorkout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class DashboardActivity : BaseActivity(), DashboardView {



    /**
     * Starts false and becomes true when onCreate is opened from the completion page or when
     * MakeOncreateVersionCheckCalled runs. Nothing here resets it, so from then on every
     * checkStatus reads the stored free-user flag instead of asking the presenter.
     */
    private var isOncreateVersionCheckCalled: Boolean = false

    /**
     * Assigned in onCreate and then read by onResume, the click handlers and onDestroy, so none of
     * them may run before onCreate reaches that assignment.
     */
    lateinit var presenter: DashboardPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Called right after setContentView because it looks up view_beginner in that layout.
        beginnerSetup()

        // Built before any click listener or subscription call below uses it.
        presenter = DashboardPresenterImpl(this, applicationContext)

        // The reminder is fetched only while the stored isDashboardAlarmTriggered flag is false,
        // and prefs must be non-null at this point because of the !!.
        if(!Power20Application.prefs!!.isDashboardAlarmTriggered){
            presenter.getNotificationReminder()
        }

        findViewById<ImageView>(R.id.ic_menu).setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            launchActivity(intent)
        }

        findViewById<Button>(R.id.start_workout).setOnClickListener {
            StartWorkoutFunctionality()
        }

        // The free workout needs both storage permissions. launchGetFreeWorkout runs only when
        // every one is granted, and any denial leaves the tap with no effect.
        findViewById<Button>(R.id.start_free_workout).setOnClickListener {
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                            // Continues the request at once without showing a rationale to the
                            // user.
                            token!!.continuePermissionRequest()
                        }

                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (report != null) {
                                if (report.areAllPermissionsGranted()) {
                                    launchGetFreeWorkout()
                                }
                            }
                        }

                    }).check()
        }

        findViewById<Button>(R.id.upgrade_plan_workout).setOnClickListener {
            // BEFORE LAUNCHING PLAN ACTIVITY, CHECK SUBSCRIPTION STATUS
            UpgradePlanFunctionality()
        }

        findViewById<LinearLayout>(R.id.llChangeStatus).setOnClickListener {
            val intent = Intent(this, MyAccountActivity::class.java)
            launchActivity(intent)
        }

        // THIS FLAG IS BEING PASSED FROM WORKOUT COMPLETION ACTIVITY
        val isFromCompletionPage = intent.getBooleanExtra(IntentConstants.ISFROMCOMPELETIONPAGE, false)
        // With network available and no completion-page extra, the presenter checks the
        // subscription. Otherwise the views come from the stored free-user flag. The
        // completion-page case also sets the flag, so the checkStatus run in onResume skips its
        // own presenter call too. Offline without that extra the flag stays false, so onResume
        // still calls the presenter.
        if (NetworkUtil.isNetworkAvailable(this) && !isFromCompletionPage)
            presenter.checkSubscription(true, true)
        else {
            if (isFromCompletionPage) {
                // IF VERSION CHECK GOT CALLED THEN SHOW USER VIEW FROM PREFERENCES
                isOncreateVersionCheckCalled = true
            }
            userSubscriptionStateCheck()
        }


        // FULL BODY WORKOUT BUILD SHOWS ITS OWN STATUS VIEW
        if(BuildConfig.WORKOUT_TYPE.equals("FullbodyWorkout")) {
            // Each build shows exactly one of the two status layouts. The full-body build swaps
            // llChangeStatus for its own layout and relabels the start button.
            findViewById<LinearLayout>(R.id.llChangeStatus).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llChangeStatus_full_body).visibility = View.VISIBLE
            findViewById<Button>(R.id.start_workout)?.text = getString(R.string.start)
        }
        else {
            findViewById<LinearLayout>(R.id.llChangeStatus).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llChangeStatus_full_body).visibility = View.GONE
        }

    }
    /**
     * SHOW BEGINNER PROGRAM VIEW FOR THE BEGINNER BUILD
     */

    private fun beginnerSetup() {
        // Only the beginnerWorkout build makes view_beginner visible; other builds leave its
        // layout visibility as it is.
        if (BuildConfig.WORKOUT_TYPE.equals("beginnerWorkout")) {
            findViewById<View>(R.id.view_beginner).visibility = View.VISIBLE
        }
    }


    /**
     * Chooses the subscription view from the isFreeUser flag in prefs without any network call. It
     * is used offline and whenever isOncreateVersionCheckCalled is true.
     */
    private fun userSubscriptionStateCheck() {
        if (Power20Application.prefs!!.isFreeUser)
            showFreeUserView()
        else
            paidUserView()


    }



    /**
     * Opens MyAccountActivity with from_dashboard_full_body_workout set to true. Unlike the
     * llChangeStatus listener, it calls startActivity directly rather than launchActivity.
     */
    fun onWorkoutStateChangeFullBodyWorkout(view: View) {

        val intent = Intent(this, MyAccountActivity::class.java)
        intent.putExtra("from_dashboard_full_body_workout", true)
        startActivity(intent)

    }


    /**
     * beginnerWorkout builds go straight to presenter.checkSubscription(true, false), while
     * prenatalfree builds first need both storage permissions granted. Any other WORKOUT_TYPE
     * makes no call here.
     */
    private fun UpgradePlanFunctionality() {
        if (BuildConfig.WORKOUT_TYPE.equals("beginnerWorkout")) {
            presenter.checkSubscription(true, false)
        } else if (BuildConfig.WORKOUT_TYPE.equals("prenatalfree")) {
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                            token!!.continuePermissionRequest()
                        }

                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (report != null) {
                                if (report.areAllPermissionsGranted()) {
                                    presenter.checkSubscription(true, false)
                                }
                            }
                        }

                    }).check()
        }
    }

    /**
     * Same split as UpgradePlanFunctionality, but it ends in presenter.checkPendingWorkout, and
     * builds other than beginnerWorkout and prenatalfree reach that call directly without a
     * permission check.
     */
    private fun StartWorkoutFunctionality() {
        if (BuildConfig.WORKOUT_TYPE.equals("beginnerWorkout")) {
            presenter.checkPendingWorkout()
        } else if (BuildConfig.WORKOUT_TYPE.equals("prenatalfree")) {
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                            token!!.continuePermissionRequest()
                        }

                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (report != null) {
                                if (report.areAllPermissionsGranted()) {
                                    presenter.checkPendingWorkout()
                                }
                            }
                        }

                    }).check()
        } else {
            presenter.checkPendingWorkout()
        }
    }

    /**
     * checkStatus runs on every return to the screen, so the stage message, progress ring and
     * subscription views are rebuilt each time.
     */
    override fun onResume() {
        super.onResume()
        checkStatus()
    }

    // THIS IS USED TO FIGURE OUT IF THE USER IS PREGNANT OR A MOM AND THEN SHOW HER HER RESPECTIVE DIALOGS AND PRESENT HER WITH HER EXPERIENCE IN DAILY USE CASE
    @SuppressLint("SimpleDateFormat")
    private fun checkStatus() {
        // Only the first entry of userWorkoutStage decides the display. A null or empty list skips
        // all stage views but still runs the subscription step at the end.
        val user = Power20Application.prefs!!.user2
        if (user.userWorkoutStage != null && user.userWorkoutStage.size > 0) {
            // For the pregnant stage the ring is shown. A non-empty due date is parsed with the
            // pattern in the device's default time zone and passed as epoch millis to
            // showProgressValues, which sets the week, trimester message and ring. An empty date
            // leaves those views unchanged.
            if (user.userWorkoutStage[0].onboard_stage.equals("pregnant")) {
                findViewById<FrameLayout>(R.id.fl_progress).visibility = View.VISIBLE
                if (user.userWorkoutStage[0].stage_due_date != null && user.userWorkoutStage[0].stage_due_date.isNotEmpty()) {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                    val dueDate = sdf.parse(user.userWorkoutStage[0].stage_due_date)
                    val calendar = Calendar.getInstance()
                    calendar.time = dueDate
                    showProgressValues(calendar.timeInMillis)
                }
            } else if (user.userWorkoutStage[0].onboard_stage.equals("birth")) {
                // After birth, the mom message needs a non-empty date more than 60 days in the
                // past, as checked by checkDateOfBirth. A missing date, or one 60 days old or
                // newer, gives post_pregnancy instead.
                if (user.userWorkoutStage[0].stage_due_date != null && user.userWorkoutStage[0].stage_due_date.isNotEmpty() && checkDateOfBirth(user.userWorkoutStage[0].stage_due_date)) {
                    findViewById<TextView>(R.id.tvMessage).text = resources.getString(R.string.post_pregnancy_mom)
                } else {
                    findViewById<TextView>(R.id.tvMessage).text = resources.getString(R.string.post_pregnancy)
                }
                //CIRCULAR PROGRESS GOT HIDDEN FOR POST PREGNANCY CASE
                findViewById<FrameLayout>(R.id.fl_progress).visibility = View.GONE
            } else if (user.userWorkoutStage[0].onboard_stage.equals("conceive")) {
                findViewById<TextView>(R.id.tvMessage).text = resources.getString(R.string.before_pregnancy)
                //CIRCULAR PROGRESS GOT HIDDEN FOR PREGNANT BEFORE CASE
                findViewById<FrameLayout>(R.id.fl_progress).visibility = View.GONE
            } else if (user.userWorkoutStage[0].onboard_stage.equals(resources.getString(R.string.beginner_first_level_first_option_api))) {
                findViewById<TextView>(R.id.tvMessage).text =
                        resources.getString(R.string.beginner_first_level_first_option_dashboard)
                beginnerBadge()

            } else if (user.userWorkoutStage[0].onboard_stage.equals(resources.getString(R.string.beginner_first_level_second_option_api))) {
                findViewById<TextView>(R.id.tvMessage).text =
                        resources.getString(R.string.beginner_first_level_second_option_dashboard)
                beginnerBadge()
            } else if (user.userWorkoutStage[0].onboard_stage.equals(resources.getString(R.string.beginner_first_level_third_option_api))) {
                findViewById<TextView>(R.id.tvMessage).text =
                        resources.getString(R.string.beginner_first_level_third_option_dashboard)
                beginnerBadge()
            } else if (user.userWorkoutStage[0].onboard_stage.equals(resources.getString(R.string.beginner_first_level_fourth_option_api))) {
                findViewById<TextView>(R.id.tvMessage).text =
                        resources.getString(R.string.beginner_first_level_fourth_option_dashboard)
                beginnerBadge()

         } else {
                // Any stage not matched above is treated as full body and gets the generic text.
                // tv_stage_selected is filled only when one of the four option strings matches,
                // and the safe call skips layouts without that view. beginnerBadge runs in every
                // case of this branch.
                findViewById<TextView>(R.id.tvMessage).text =
                resources.getString(R.string.dashboard_text_full_body_workout)

                if(user.userWorkoutStage[0].onboard_stage == getString(R.string.option_one_full_body_workout_api))
                    findViewById<TextView>(R.id.tv_stage_selected)?.text = resources.getString(R.string.option_one_full_body_workout)
                else if(user.userWorkoutStage[0].onboard_stage == getString(R.string.option_two_full_body_workout_api))
                    findViewById<TextView>(R.id.tv_stage_selected)?.text = resources.getString(R.string.option_two_full_body_workout)
                else if(user.userWorkoutStage[0].onboard_stage == getString(R.string.option_three_full_body_workout_api))
                    findViewById<TextView>(R.id.tv_stage_selected)?.text = resources.getString(R.string.option_three_full_body_workout)
                else if(user.userWorkoutStage[0].onboard_stage == getString(R.string.option_four_full_body_workout_api))
                    findViewById<TextView>(R.id.tv_stage_selected)?.text = resources.getString(R.string.option_four_full_body_workout)
                beginnerBadge()
            }

        }

            // Runs after the stage views on every resume. It uses the stored flag once
            // isOncreateVersionCheckCalled is true and otherwise asks the presenter again.
            if (isOncreateVersionCheckCalled) {
                userSubscriptionStateCheck()
            } else {
                presenter.checkSubscription(true, true)
            }
    }

    /**
     * SHOW WORKOUT COUNT PROGRESS FOR BEGINNER AND FULL BODY STAGES
     */

    private fun beginnerBadge(){
        // Shows the ring with a Workouts label and asks the presenter for the count, which arrives
        // through getProgress.
        findViewById<FrameLayout>(R.id.fl_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvWeekLabel).text =  "Workouts"
        getBeginnerProgress()

    }

    private fun getBeginnerProgress(){

        presenter.getWorkoutProgress()

    }


    /**
     * Sets the count text and maps the count onto a 16-workout scale. wCount 4 gives 4 / 16 * 100
     * = 25, and 12 gives 75. toInt drops fractions, so 5 gives 31.25, shown as 31.
     */
    override fun getProgress(beginnerDashboardProgress: BeginnerDashboardProgress) {
        findViewById<TextView>(R.id.tvWeekCount).text = "${beginnerDashboardProgress.wCount}"
        findViewById<ProgressBar>(R.id.circularProgressBar).progress = ((beginnerDashboardProgress.wCount.toDouble() / 16) * 100).toInt()

    }



    /**
     * Counts whole days from stageDueDate to now, and the stored string must match the pattern
     * including milliseconds. TimeUnit.convert truncates, so 60 days and 23 hours counts as 60 and
     * returns false, while 61 days returns true. A future date gives a negative count and false.
     */
    private fun checkDateOfBirth(stageDueDate: String): Boolean {
        val today = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        val birthDate = sdf.parse(stageDueDate)
        val calendar = Calendar.getInstance()
        calendar.time = birthDate
        val millis = today.timeInMillis - calendar.timeInMillis
        val days = TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS).toInt()
        if (days > 60)
            return true
        return false
    }


    // PREGNANCY STAGE: SHOW CURRENT WEEK AND TRIMESTER
    private fun showProgressValues(stageDueDate: Long) {
        var weekNo = 0
        val calendar = Calendar.getInstance()
        val currentMills = calendar.timeInMillis
        // Days left are truncated by TimeUnit.convert, and days / 7 is Long division, so the week
        // is already whole before Math.round. With 70 days left, 40 - 10 gives week 30. With 200
        // days left, 40 - 28 gives week 12.
        val millis = stageDueDate - currentMills
        val days = TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS)
        weekNo = Math.round((40 - days / 7).toDouble()).toInt()

        findViewById<TextView>(R.id.tvWeekCount).text = "$weekNo"
        // Week 13 or less is the first trimester, 14 to 26 the second, and above 26 the third. A
        // due date 14 days past gives 40 - (-2) = week 42, which is still third.
        if (weekNo <= 13) {
            findViewById<TextView>(R.id.tvMessage).text =
                    resources.getString(R.string.first_trimester)
        } else if (weekNo <= 26) {
            findViewById<TextView>(R.id.tvMessage).text =
                    resources.getString(R.string.second_trimester)
        } else {
            findViewById<TextView>(R.id.tvMessage).text =
                    resources.getString(R.string.third_trimester)
        }
        // Integer division again: week 30 gives 3000 / 40 = 75, and week 13 gives 1300 / 40 = 32.
        val percentageCompleted = weekNo * 100 / 40
        findViewById<ProgressBar>(R.id.circularProgressBar).progress = percentageCompleted

    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun launchPlan(isSubscribed: Boolean) {
        val intent = Intent(this, PlanActivity::class.java)
        intent.putExtra("IS_SUBSCRIBED", isSubscribed)
        launchActivity(intent)
    }

    override fun launchGetWorkout() {

        launchActivity(Intent(this, DownloadWorkout::class.java))
    }

    /**
     * Called from the free-workout permission callback. It checks the network itself, unlike
     * launchGetWorkout, and when offline shows network_error instead of opening DownloadWorkout.
     */
    fun launchGetFreeWorkout() {
        if(NetworkUtil.isNetworkAvailable(this)){
            launchActivity(Intent(this, DownloadWorkout::class.java))
        }else{
            showAlert(resources.getString(R.string.network_error))
        }
    }

    private fun launchWorkoutActivity() {
        startActivity(Intent(this, WorkoutActivity::class.java))
        // The analytics event is logged after the workout screen is started. The email is added
        // whenever prefs are set; it is empty for a user without one.
        var bundle = Bundle()
        Power20Application.prefs?.getUserEmail()?.let { bundle.putString("user_email", it) }
        FirebaseAnalytics.getInstance(this).logEvent("Workout_session_started", bundle)
    }

    /**
     * The positive choice resumes through launchWorkoutActivity. The negative choice goes to the
     * same presenter.checkSubscription(true, false) call the beginner upgrade button makes.
     */
    override fun pendingWorkoutDialog() {

        alertWithCallbacks(
                resources.getString(R.string.pending_workout_message),
                object : BaseActivity.AlertResponse {
                    override fun positiveClick() {
                        launchWorkoutActivity()

                    }

                    override fun negativeClick() {
                        presenter.checkSubscription(true, false)
                    }
                })

    }

    override fun initAlarm(alarm: Alarm) {
        AlarmReceiver.setReminderAlarm(this, alarm)
    }

    /**
     * DashboardView callbacks for the two subscription outcomes. They route to the same view
     * methods userSubscriptionStateCheck uses with stored preferences.
     */
    override fun unSubscribedUser() {
        showFreeUserView()
    }

    override fun subscribedUser() {
        paidUserView()

    }

    /**
     * This method and paidUserView both hide free_user_view_holder and show start_workout.
     */
    fun showFreeUserView() {
        findViewById<LinearLayout>(R.id.free_user_view_holder).visibility = View.GONE
        findViewById<Button>(R.id.start_workout).visibility = View.VISIBLE
    }

    fun paidUserView() {
        findViewById<LinearLayout>(R.id.free_user_view_holder).visibility = View.GONE
        findViewById<Button>(R.id.start_workout).visibility = View.VISIBLE

    }

    /**
     * Sets the shared flag so later checkStatus calls use stored preferences; nothing in this
     * class clears it.
     */
    override fun MakeOncreateVersionCheckCalled() {
        isOncreateVersionCheckCalled = true
    }


    companion object {
        private val TAG = DashboardActivity::class.java.simpleName

        private val UPDATE_CODE = 100
    }

    override fun onStart() {
        super.onStart()
        // isRunning is true only between onStart and onStop.
        isRunning = true
    }

    override fun onStop() {
        super.onStop()
        isRunning = false
    }

    private var isRunning: Boolean = false



    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clear()
        super.onDestroy()
    }
}

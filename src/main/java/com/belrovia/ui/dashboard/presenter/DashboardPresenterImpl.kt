package com.belrovia.ui.dashboard.presenter

import android.content.Context
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.WorkoutCompleteRequest
import com.belrovia.network.response.BeginnerDashboardProgress
import com.belrovia.network.response.dashboard.CheckSubscriptionResponse
import com.belrovia.network.response.notification.NotificationResponse
import com.belrovia.network.response.workoutcompletion.WorkoutCompletionResponse
import com.belrovia.ui.dashboard.DashboardView
import com.belrovia.ui.reminders.model.Alarm
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * Implementation of the interface [DashboardPresenter].
 */
@Suppress("DEPRECATION")
class DashboardPresenterImpl(private val view: DashboardView, private val context: Context) : DashboardPresenter {
    /**
     * Made on the first request and kept, so it holds every subscription until clear().
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun checkPendingWorkout() {
        // With a pending workout the user decides through the dialog, and the subscription check
        // is skipped.
        if (Power20Application.prefs!!.hasPendingWorkout) {
            view.pendingWorkoutDialog()
        } else {
            // no pending workout, so calling check subscription API.
            checkSubscription(true, false)
        }

    }

    /**
     * Calls the workout complete API, then checks the subscription to navigate the user.
     */
    override fun workoutCompletion() {
        if (NetworkUtils.isNetworkAvailable()) {
            view.showProgress()
            val workoutCompleteRequest = WorkoutCompleteRequest(Power20Application.prefs!!.workid)
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            if (compositeDisposable != null) {
                // Both the success and failure handlers go on to checkSubscription with no
                // progress. The progress shown above stays up until the subscription result hides
                // it.
                compositeDisposable!!.add(NetworkClient.getNetworkClient(context).postWorkoutCompletion(workoutCompleteRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ workoutCompletionResponse -> handleWorkoutCompleteSuccess(workoutCompletionResponse) }, { throwable -> handleWorkoutCompleteFail(throwable) }))
            }

        } else {
            // no internet available.
            val error = context.resources.getString(R.string.network_error)
            view.showAlert(error)
        }
    }

    override fun getNotificationReminder() {
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        if (compositeDisposable != null) {
            compositeDisposable!!.add(
                    NetworkClient.getNetworkClient(context)
                            .getUserNotificationSettings()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ notificationResponse -> handleGetNotificationSuccess(notificationResponse) }, { throwable -> handleGetNotificationFailure(throwable) }))
        }
    }

    /*
    * Handles success case of loading Notification.
    *
    * @param notificationResponse
    */
    private fun handleGetNotificationSuccess(notificationResponse: NotificationResponse) {
        if (notificationResponse.user != null) {
            // "N/A" means no reminder time is set, so nothing is saved and the triggered flag is
            // left unchanged.
            if (notificationResponse.user.notify_time != null && notificationResponse.user.notify_time != "N/A") {
                setupTimeAndDays(notificationResponse);// save to shared preference
            }
        }
    }

    /*
    * save notification data in shared preference
    */
    private fun setupTimeAndDays(notificationResponse: NotificationResponse) {
        // The flag is set before the time is parsed. If parsing throws, it stays true even though
        // no alarm is saved.
        Power20Application.prefs!!.isDashboardAlarmTriggered = true
        val alarm = Alarm()
        // set time
        val time = notificationResponse.user.notify_time.split(":")
        // Only the hour and minute are replaced. The date, seconds and milliseconds stay at the
        // current moment, so "07:30" gives today at 07:30 plus the current seconds.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]))
        cal.set(Calendar.MINUTE, Integer.parseInt(time[1]))


        // convert time to milli
        alarm.reminderTimeInMillis = cal.timeInMillis
        // get days
        val days = notificationResponse.user.notify_day
        // Days map to reminderDays indexes with Sunday at 0 and Monday to Saturday at 1 to 6. The
        // match ignores case, so "Yes" and "YES" count. A value other than yes or no leaves that
        // entry as Alarm created it.
        val monday = days.monday.toLowerCase()
        if (monday == "yes") {
            alarm.reminderDays[1] = true
        } else if (days.monday.toLowerCase() == "no") {
            alarm.reminderDays[1] = false
        }

        val tuesday = days.tuesday.toLowerCase()
        if (tuesday == "yes") {
            alarm.reminderDays[2] = true
        } else if (days.tuesday.toLowerCase() == "no") {
            alarm.reminderDays[2] = false
        }

        val wednesday = days.wednesday.toLowerCase()
        if (wednesday == "yes") {
            alarm.reminderDays[3] = true
        } else if (days.wednesday.toLowerCase() == "no") {
            alarm.reminderDays[3] = false
        }
        val thursday = days.thursday.toLowerCase()
        if (thursday == "yes") {
            alarm.reminderDays[4] = true
        } else if (days.thursday.toLowerCase() == "no") {
            alarm.reminderDays[4] = false
        }
        val friday = days.friday.toLowerCase()
        if (friday == "yes") {
            alarm.reminderDays[5] = true
        } else if (days.friday.toLowerCase() == "no") {
            alarm.reminderDays[5] = false
        }

        val saturday = days.saturday.toLowerCase()
        if (saturday == "yes") {
            alarm.reminderDays[6] = true
        } else if (days.saturday.toLowerCase() == "no") {
            alarm.reminderDays[6] = false
        }


        // Sunday is handled last but stored at index 0.
        val sunday = days.sunday.toLowerCase()
        if (sunday == "yes") {
            alarm.reminderDays[0] = true
        } else if (days.sunday.toLowerCase() == "no") {
            alarm.reminderDays[0] = false
        }
        saveNotificationToPreference(alarm)
    }

    private fun saveNotificationToPreference(alarm: Alarm) {
        Power20Application.prefs!!.setNotificationAlarm(alarm)
        view.initAlarm(alarm)

    }

    /*
    * Handles failure case of loading Notification.
    *
    * @param throwable
    */
    private fun handleGetNotificationFailure(throwable: Throwable) {
        // A failed request clears the flag that the success path sets to true.
        Power20Application.prefs!!.isDashboardAlarmTriggered = false
    }

    /**
     * Checking whether the user is subscribed for any plan.
     *
     * @param isProgress
     * @param isDashboard
     */
    override fun checkSubscription(isProgress: Boolean, isDashboard: Boolean) {
        // check network availability
        if (!NetworkUtils.isNetworkAvailable() && !isDashboard) {
            // no internet available. A progress left by workoutCompletion is hidden first.
            view.hideProgress()
            val error = context.resources.getString(R.string.network_error)
            view.showAlert(error)
        } else {
            // showing progress if required.
            if (isProgress) {
                view.showProgress()
            }

            // The same API feeds two handlers. The dashboard updates the current screen, while the
            // other path navigates away.
            if (isDashboard) {
                compositeDisposable = compositeDisposable ?: CompositeDisposable()
                if (compositeDisposable != null) {
                    compositeDisposable!!.add(NetworkClient.getNetworkClient(context).checkSubscription()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ checkSubscriptionResponse -> handleDashboardSuccess(checkSubscriptionResponse) }, { throwable -> handleFail(throwable) }))
                }
            } else {
                compositeDisposable = compositeDisposable ?: CompositeDisposable()
                if (compositeDisposable != null) {
                    compositeDisposable!!.add(NetworkClient.getNetworkClient(context).checkSubscription()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ checkSubscriptionResponse -> handleSuccess(checkSubscriptionResponse) }, { throwable -> handleFail(throwable) }))
                }
            }

        }
    }

    /**
     * Handles user already subscribed for any plan or not.
     *
     * @param checkSubscriptionResponse
     */
    private fun handleSuccess(checkSubscriptionResponse: CheckSubscriptionResponse) {
        view.hideProgress()// hiding progress dialog
        if (checkSubscriptionResponse.response.status) {
            // user already subscribed for any plan and navigate to workout
            Power20Application.prefs!!.isFreeUser = false
            view.launchGetWorkout()
        } else {
            // user doesn't subscribed. so asking user to select a plan
            Power20Application.prefs!!.isFreeUser = true
            // already_subscribed is passed on so the plan screen can tell a lapsed subscriber from
            // a new user.
            view.launchPlan(checkSubscriptionResponse.response.already_subscribed)
        }
        // Saved after navigation in both branches, whatever the status.
        Power20Application.prefs!!.isAlreadySubscribedUser = checkSubscriptionResponse.response.already_subscribed
    }

    private fun handleDashboardSuccess(checkSubscriptionResponse: CheckSubscriptionResponse) {
        view.hideProgress()// hiding progress dialog

        // Called before the status check, so it runs for subscribed and unsubscribed users alike.
        view.MakeOncreateVersionCheckCalled()

        if (checkSubscriptionResponse.response.status) {
            // user already subscribed for any plan
            Power20Application.prefs!!.isFreeUser = false
            view.subscribedUser()
        } else {
            // user doesn't subscribed
            Power20Application.prefs!!.isFreeUser = true
            view.unSubscribedUser()
        }
        Power20Application.prefs!!.isAlreadySubscribedUser = checkSubscriptionResponse.response.already_subscribed
    }

    /**
     * Handling API failure.
     *
     * @param throwable
     */
    private fun handleFail(throwable: Throwable) {
        view.hideProgress()
        // convert throwable to readable error.
        val error = ErrorParser.getError(throwable)
        // ErrorParser may return null, in which case the progress is hidden but no alert is shown.
        if (error != null) {
            // api returns some error, showing to customer.
            view.showAlert(error)
        }
    }

    /*
    * Handles success case of Completion.
    *
    * @param workoutCompletionResponse
    */
    private fun handleWorkoutCompleteSuccess(workoutCompletionResponse: WorkoutCompletionResponse) {
        // call subscription API to navigate user to relative screen
        checkSubscription(false, false)
    }

    /*
    * Handles failure case of Completion.
    *
    * @param throwable
    */
    private fun handleWorkoutCompleteFail(throwable: Throwable) {
        // workout complete API gets failed. still we need to navigate user to next screen.
        // so, calling subscription API without showing any progress bar.
        checkSubscription(false, false)
    }

    override fun getWorkoutProgress() {
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        if (compositeDisposable != null) {
            compositeDisposable!!.add(
                    NetworkClient.getNetworkClient(context)
                            .getWorkoutProgress()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ beginnerDashboardProgress -> handleGetProgressSuccess(beginnerDashboardProgress) }, { throwable -> handleGetProgressFailure(throwable) }))
        }
    }


    private fun handleGetProgressSuccess(beginnerDashboardProgress: BeginnerDashboardProgress) {
        view.getProgress(beginnerDashboardProgress)
    }

    private fun handleGetProgressFailure(throwable: Throwable) {
        // A failed progress load is only logged, and the view keeps whatever it showed before.
        throwable.printStackTrace()
    }

    /** Stops every request still running, so none reaches the view once its screen is gone. */
    fun clear() {
        compositeDisposable?.clear()
    }
}

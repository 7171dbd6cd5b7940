/*
 * Presenter for a reminder settings screen that holds one Alarm (a time plus seven day flags,
 * index 0 being Sunday) and syncs it with the server. The view edits the alarm through
 * onDayClicked and setTime. getReminders loads the server settings, and setupTimeAndDays copies
 * them into the alarm, saves it to preferences and shows it. onButtonClick checks the alarm, saves
 * it, posts it through postReminders, then finishes or moves on. Network calls are RxJava streams
 * run on the io scheduler and observed on the main thread, with their subscriptions kept in a
 * shared CompositeDisposable.
 */
package com.belrovia.ui.reminders.presenter

import android.content.Context
import android.util.Log

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.notification.NotificationRequest
import com.belrovia.network.request.notification.NotifyDay as RequestNotifyDay
import com.belrovia.network.response.notification.NotificationResponse
import com.belrovia.network.response.notification.NotifyDay
import com.belrovia.ui.reminders.RemindersView
import com.belrovia.ui.reminders.model.Alarm

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * isEdit decides whether a confirmed choice closes the screen (editing) or opens the next screen
 * (first setup).
 */
class ReminderPresenterImpl(private val view: RemindersView, private val context: Context, private val isEdit: Boolean) : ReminderPresenter {
    /**
     * Created on the first network call and reused by every later one, so each subscription lands
     * in the same container.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * The single mutable state shared by all methods; the same instance goes to the view's
     * adapter, the preferences and the request builder.
     */
    private var alarm: Alarm = Alarm()
    /**
     * Gives 24-hour text, e.g. 9:05 pm becomes "21:05".
     */
    private var timeFormat = SimpleDateFormat("HH:mm")

    init {
        // Hands the view the same Alarm object that onDayClicked and setupTimeAndDays later
        // change.
        view.initDaysAdapter(alarm)
    }

    override fun postReminders(isReminder: Boolean) {
        if (NetworkUtils.isNetworkAvailable()) {
            val notificationRequest = getNotificationRequest(isReminder)

            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.let {
                val postNotification =
                        NetworkClient.getNetworkClient(context).postUserNotification(notificationRequest)
                                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(this::handlePostNotificationSuccess, this::handlePostNotificationError)
                it.add(postNotification)
            }
        } else {
            // Offline, no request is made and only the error is shown.
            val message = context.resources.getString(R.string.network_error)
            view.showError(message)
        }
    }

    override fun getReminders() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Progress is shown only when a request is actually sent; every success, failure and
            // offline path hides it again.
            view.showProgress()
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.let {
                val getNotifications =
                        NetworkClient.getNetworkClient(context).getUserNotificationSettings()
                                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                .subscribe(this::handleGetNotificationSuccess, this::handleGetNotificationFailure)
                it.add(getNotifications)
            }
        } else {
            view.hideProgress()
            val message = context.resources.getString(R.string.network_error)
            view.showFinishingError(message)
        }
    }

    private fun handleGetNotificationSuccess(notificationResponse: NotificationResponse) {
        view.hideProgress()
        val time = notificationResponse.user?.notify_time
        // "N/A" is the time getNotificationRequest sends when reminders are turned off, so both it
        // and null mean no reminder is set.
        if (time != null && time != "N/A")
            setupTimeAndDays(notificationResponse)
        else
            view.showReminderNoView()
    }

    private fun handlePostNotificationSuccess(notificationResponse: NotificationResponse) {

    }

    private fun handlePostNotificationError(throwable: Throwable) {
        // Nothing is shown when ErrorParser yields null.
        ErrorParser.getError(throwable)?.let { view.showError(it) }
    }

    private fun handleGetNotificationFailure(throwable: Throwable) {
        // Falls back to toString when the throwable has no localized message.
        Log.e("Error", throwable.localizedMessage ?: throwable.toString())
        val error = ErrorParser.getError(throwable)
        view.hideProgress()
        error?.let {
            view.showFinishingError(it)
        }
    }

    private fun saveNotificationToPreference() {
        Power20Application.prefs!!.setNotificationAlarm(alarm)
    }

    private fun setupTimeAndDays(notificationResponse: NotificationResponse) {

        val user = notificationResponse.user

        // notify_time is known to be non-null here because handleGetNotificationSuccess checked it
        // before calling.
        val time: String = user?.notify_time!!

        val notifyDay: NotifyDay = user.notify_day!!

        // "07:30" splits into ["07", "30"], giving hour 7 and minute 30.
        val timeList: List<String> = time.split(":")

        // Only hour and minute are set, so the date stays today and the seconds and milliseconds
        // are those of the current moment.
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar[Calendar.HOUR_OF_DAY] = timeList[0].toInt()
        calendar[Calendar.MINUTE] = timeList[1].toInt()

        alarm.reminderTimeInMillis = calendar.timeInMillis

        // Values are lowercased before matching, so "YES" counts as yes. Any value other than yes
        // or no leaves the existing flag as it is. Monday to Saturday map to indexes 1 to 6 and
        // Sunday maps to index 0.
        when (notifyDay.monday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[1] = true
            REMINDER_NO -> alarm.reminderDays[1] = false
        }

        when (notifyDay.tuesday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[2] = true
            REMINDER_NO -> alarm.reminderDays[2] = false
        }

        when (notifyDay.wednesday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[3] = true
            REMINDER_NO -> alarm.reminderDays[3] = false
        }

        when (notifyDay.thursday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[4] = true
            REMINDER_NO -> alarm.reminderDays[4] = false
        }

        when (notifyDay.friday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[5] = true
            REMINDER_NO -> alarm.reminderDays[5] = false
        }

        when (notifyDay.saturday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[6] = true
            REMINDER_NO -> alarm.reminderDays[6] = false
        }

        when (notifyDay.sunday.toLowerCase()) {
            REMINDER_YES -> alarm.reminderDays[0] = true
            REMINDER_NO -> alarm.reminderDays[0] = false
        }

        // The alarm is saved before the view schedules and shows it, so the preferences match what
        // is displayed.
        saveNotificationToPreference()
        view.initAlarm(alarm)
        view.showReminderYesView(alarm)
    }

    private fun getNotificationRequest(isReminder: Boolean): NotificationRequest {

        val notifyDay: RequestNotifyDay
        val notifyTimeInServerFormat: String?

        if (isReminder) {
            // Reads the flags in the same Sunday-first index order that setupTimeAndDays writes
            // them.
            val daysSelected = alarm.reminderDays

            val time = alarm.reminderTimeInMillis

            val sunday = getReminderYesOrNo(daysSelected[0])
            val monday = getReminderYesOrNo(daysSelected[1])
            val tuesday = getReminderYesOrNo(daysSelected[2])
            val wednesday = getReminderYesOrNo(daysSelected[3])
            val thursday = getReminderYesOrNo(daysSelected[4])
            val friday = getReminderYesOrNo(daysSelected[5])
            val saturday = getReminderYesOrNo(daysSelected[6])

            // An alarm time of 18:45 local time becomes "18:45".
            notifyTimeInServerFormat = getNotifyTimeInServerFormat(time)

            notifyDay = RequestNotifyDay(
                    monday = monday,
                    tuesday = tuesday,
                    wednesday = wednesday,
                    thursday = thursday,
                    friday = friday,
                    saturday = saturday,
                    sunday = sunday
            )
        } else {
            notifyDay = RequestNotifyDay(
                    monday = REMINDER_NO,
                    tuesday = REMINDER_NO,
                    wednesday = REMINDER_NO,
                    thursday = REMINDER_NO,
                    friday = REMINDER_NO,
                    saturday = REMINDER_NO,
                    sunday = REMINDER_NO
            )
            // Turning reminders off sends "no" for every day and "N/A" as the time, which
            // getReminders later reads as no reminder.
            notifyTimeInServerFormat = "N/A"
        }

        return NotificationRequest(notifyTimeInServerFormat, notifyDay)
    }

    private fun getNotifyTimeInServerFormat(time: Long?): String {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // onButtonClick only reaches this path after checking that reminderTimeInMillis is
        // non-null.
        calendar.timeInMillis = time!!
        val date = calendar.time
        return timeFormat.format(date)
    }

    override fun onDayClicked(position: Int) {
        // Flips the flag at the tapped index, which is expected to be 0..6 in Sunday-first order.
        alarm.reminderDays[position] = !alarm.reminderDays[position]
        // With Monday and Wednesday selected, tapping Friday gives a count of 3.
        alarm.reminderCount = alarm.selectedDayCount()
        view.updateReminderUI(alarm)
    }

    override fun setTime(timeInMillis: Long) {
        // Only stores the time; it is read later by onButtonClick and getNotificationRequest, with
        // no view update here.
        this.alarm.reminderTimeInMillis = timeInMillis
    }

    override fun onButtonClick(isReminder: Boolean) {
        if (isReminder) {
            // A reminder needs both a time and at least one day; otherwise the first missing item
            // is reported and nothing is saved or posted.
            if (alarm.reminderTimeInMillis != null && alarm.selectedDayCount() > 0) {
                view.initAlarm(alarm)
                saveNotificationToPreference()
                // The post runs asynchronously, so the screen closes or moves on without waiting;
                // post errors surface through handlePostNotificationError.
                postReminders(isReminder)
                if (isEdit)
                    view.finishScreen()
                else
                    view.launchNextScreen()
            } else if (alarm.reminderTimeInMillis == null) {
                view.showError(context.getString(R.string.reminder_time_empty))
            } else if (alarm.selectedDayCount() == 0) {
                view.showError(context.resources.getString(R.string.select_days_empty))
            }
        } else {
            if (isEdit) {
                // When editing, turning reminders off also cancels the local alarm; the
                // first-setup path only posts the "off" settings.
                view.cancelAlarm()
                postReminders(isReminder)
                view.finishScreen()
            } else {
                postReminders(isReminder)
                view.launchNextScreen()
            }
        }
    }

    private fun getReminderYesOrNo(isReminder: Boolean): String {
        return if (isReminder) REMINDER_YES else REMINDER_NO
    }

    companion object {
        /**
         * Lowercase so the values match the server fields after toLowerCase in setupTimeAndDays.
         */
        const val REMINDER_YES = "yes"
        const val REMINDER_NO = "no"
    }
}

/*
 * A screen where the user opts in or out of a reminder, toggles day cells and picks a time, then
 * continues to the instruction message screen or, in edit mode, updates the saved reminder. The
 * activity keeps only view state: the yes/no choice and the chosen time as "HH:mm". Day clicks,
 * the time in millis and the button decision go to ReminderPresenterImpl, which drives the UI back
 * through the RemindersView callbacks. The days adapter exists only after the presenter calls
 * initDaysAdapter, so updateReminderUI must come after that call.
 */
package com.belrovia.ui.reminders

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.choosepreganency.instruction.InstructionMessageActivity
import com.belrovia.ui.reminders.adapter.DayAdapter
import com.belrovia.ui.reminders.model.Alarm
import com.belrovia.ui.reminders.presenter.ReminderPresenterImpl
import com.belrovia.ui.reminders.receiver.AlarmReceiver

import kotlinx.android.synthetic.main.activity_reminder.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class ReminderActivity : BaseActivity(), RemindersView, DayAdapter.DayListener {

    private lateinit var adapter: DayAdapter

    /**
     * This is the 12-hour display form; in an English locale 18:05 shows as "06:05 PM" after
     * upper-casing.
     */
    internal val uiTimeFormat = SimpleDateFormat("hh:mm a")

    /**
     * This 24-hour form, e.g. "18:05", is what selectedTime holds and what reopens the picker.
     */
    internal val serverTimeFormat = SimpleDateFormat("HH:mm")

    internal lateinit var presenter: ReminderPresenterImpl
    /**
     * The presenter reads this flag on the next button, so every toggle path sets it, including
     * the loaded-reminder callbacks.
     */
    private var isReminder: Boolean = false

    /**
     * It stays null until a time is picked or a saved reminder is shown.
     */
    internal var selectedTime: String? = null

    private var message: String? = null
    private var userDate : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        rv_days.layoutManager = GridLayoutManager(this@ReminderActivity, 7, GridLayoutManager.VERTICAL, false)

        val isReminderEdit = intent.getBooleanExtra(IntentConstants.IS_REMINDER_EDIT, false)
        message = intent.getStringExtra("MESSAGE")

        if (intent != null && intent.hasExtra("DATE")) {

            userDate = intent.getStringExtra("DATE")
        }

        // The presenter must exist before the edit branch, which calls getReminders on it
        // immediately.
        presenter = ReminderPresenterImpl(this, applicationContext, isReminderEdit)

        // In edit mode the section stays hidden until the loaded reminder decides yes or no, and
        // the button reads Update.
        if (isReminderEdit) {
            ll_reminder.visibility = View.GONE
            tvNext.text = resources.getString(R.string.update)
            presenter.getReminders()
        }

        back.setOnClickListener { onBackPressed() }

        tvNext.setOnClickListener { presenter.onButtonClick(isReminder) }

        ll_accept.setOnClickListener {
            isReminder = true
            ivDenyReminder.setImageResource(R.drawable.ic_unselected_preganency)
            ivAcceptReminder.setImageResource(R.drawable.ic_checked)
            ll_reminder.visibility = View.VISIBLE
        }

        ll_deny.setOnClickListener {
            isReminder = false
            ivDenyReminder.setImageResource(R.drawable.ic_checked)
            ivAcceptReminder.setImageResource(R.drawable.ic_unselected_preganency)
            ll_reminder.visibility = View.GONE
        }

        ll_time.setOnClickListener {
            // Start the picker at the previously chosen time, or at the current time
            val calendar = Calendar.getInstance()
            // Parsing "HH:mm" gives that time on the epoch day in the default zone, so both the
            // hour and the minute read below come from the saved value; "18:05" opens the picker
            // at 18:05.
            val hour = if (selectedTime != null) {
                val date = serverTimeFormat.parse(selectedTime!!)
                calendar.timeInMillis = date.time
                calendar.get(Calendar.HOUR_OF_DAY)
            } else {
                calendar.get(Calendar.HOUR_OF_DAY)
            }

            // Passing false selects the 12-hour picker, matching uiTimeFormat.
            TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { _, h, m ->
                val calendar = Calendar.getInstance(TimeZone.getDefault())
                calendar.set(Calendar.HOUR_OF_DAY, h)
                calendar.set(Calendar.MINUTE, m)

                // Storing the time here lets the next picker open at the chosen time.
                selectedTime = serverTimeFormat.format(calendar.time)
                presenter.setTime(calendar.timeInMillis)

                tv_time.text = uiTimeFormat.format(calendar.time).toUpperCase()
            }, hour, calendar.get(Calendar.MINUTE), false).show()
        }
    }

    override fun onDayClick(position: Int) {
        presenter.onDayClicked(position)
    }

    override fun updateReminderUI(alarm: Alarm) {
        adapter.updateDays(alarm)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showError(message: String) {
        alert(message)
    }

    override fun initDaysAdapter(alarm: Alarm) {
        adapter = DayAdapter(alarm, this)
        rv_days.adapter = adapter
    }

    override fun initAlarm(alarm: Alarm) {
        // AlarmReceiver schedules the reminder from the Alarm; showReminderYesView also calls this
        // method, so a loaded reminder is registered again.
        AlarmReceiver.setReminderAlarm(this@ReminderActivity, alarm)
    }

    override fun finishScreen() {
        onBackPressed()
    }

    override fun launchNextScreen() {
        // The MESSAGE and DATE extras received on entry pass through unchanged, and DATE is added
        // only when it was present.
        val mIntent = Intent(this, InstructionMessageActivity::class.java)
        mIntent.putExtra("MESSAGE", message)
        if (userDate != null) {
            mIntent.putExtra("DATE", userDate)
        }
        launchActivity(mIntent)
    }

    override fun showReminderNoView() {
        isReminder = false
        ivDenyReminder.setImageResource(R.drawable.ic_checked)
        ivAcceptReminder.setImageResource(R.drawable.ic_unselected_preganency)
        ll_reminder.visibility = View.GONE
    }

    override fun showReminderYesView(alarm: Alarm) {
        isReminder = true
        ivDenyReminder.setImageResource(R.drawable.ic_unselected_preganency)
        ivAcceptReminder.setImageResource(R.drawable.ic_checked)
        ll_reminder.visibility = View.VISIBLE
        val cal = Calendar.getInstance(TimeZone.getDefault())
        // The non-null assertion means any reminder sent to the yes view must carry a time; it is
        // then shown in the same two formats as a picked time.
        cal.timeInMillis = alarm.reminderTimeInMillis!!
        selectedTime = serverTimeFormat.format(cal.time)
        tv_time.text = uiTimeFormat.format(cal.time).toUpperCase()
        initAlarm(alarm)
    }

    override fun cancelAlarm() {
        AlarmReceiver.cancelReminderAlarm(this@ReminderActivity)
    }

    override fun showFinishingError(message: String) {
        finishingAlert(message, this)
    }
}

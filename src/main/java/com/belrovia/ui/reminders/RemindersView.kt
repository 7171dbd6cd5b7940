/*
 * Screen operations a reminders presenter drives: progress and errors, the alarm and its day list,
 * the yes or no reminder views, and leaving or advancing the screen.
 */
package com.belrovia.ui.reminders

import com.belrovia.ui.reminders.model.Alarm

interface RemindersView {
    fun updateReminderUI(alarm: Alarm)
    fun showProgress()
    fun hideProgress()
    fun showError(message: String)
    fun initDaysAdapter(alarm: Alarm)
    fun initAlarm(alarm: Alarm)
    fun finishScreen()
    fun launchNextScreen()
    fun showReminderNoView()
    fun showReminderYesView(alarm: Alarm)
    fun cancelAlarm()
    fun showFinishingError(message: String)
}

/*
 * Reminder actions: load or save the setting, toggle a day by position, set the time in
 * milliseconds.
 */
package com.belrovia.ui.reminders.presenter

interface ReminderPresenter {
    fun postReminders(isReminder: Boolean)
    fun getReminders()
    fun onDayClicked(position: Int)
    fun setTime(timeInMillis: Long)
    fun onButtonClick(isReminder: Boolean)
}

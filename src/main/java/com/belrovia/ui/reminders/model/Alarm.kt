/*
 * Holds an alarm's reminder settings; init appends seven true flags, one per weekday, so every new
 * Alarm starts with all days selected.
 */
package com.belrovia.ui.reminders.model

data class Alarm(
    var reminderCount: Int? = null,
    var reminderTimeInMillis: Long? = null,
    var reminderDays: MutableList<Boolean> = mutableListOf()
) {
    init {
        setDefaultReminder()
    }

    private fun setDefaultReminder() {
        for (i in 1..7) {
            reminderDays.add(true)
        }
    }

    /**
     * Counts the true flags, which gives seven for a default Alarm.
     */
    fun selectedDayCount(): Int {
        var count = 0
        for (item in reminderDays) {
            if (item) count++
        }
        return count
    }
}

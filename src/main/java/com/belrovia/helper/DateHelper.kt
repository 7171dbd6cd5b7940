/*
 * Groups workout dates into month buckets keyed "MM-yyyy" for a calendar view, using java.util
 * Calendar in the device time zone. groupSelectedDates first creates empty keys from the current
 * month back to the last entry's month, then fills them. The companion helpers turn those keys
 * back into dates.
 */
package com.belrovia.helper

import android.util.Log
import com.belrovia.network.response.workouthistory.WorkoutHistory
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateHelper {

    fun getCurrentCalendar(): List<Pair<String, List<Date>>> {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val yearAndMonth = "${getFormattedMonth(calendar.get(Calendar.MONTH))}-${calendar.get(Calendar.YEAR)}"
        val calendarDates = mutableMapOf<String, ArrayList<Date>>()
        calendarDates[yearAndMonth] = arrayListOf()
        return calendarDates.toList()
    }

    /**
     * Needs a non-empty list with non-null workout_date values in SERVER_DATE_FORMAT; the last
     * element's date sets the earliest month key, and an empty list throws on dateList[0].
     */
    fun groupSelectedDates(dateList: List<WorkoutHistory>): List<Pair<String, List<Date>>> {
        val calendarDates = mutableMapOf<String, ArrayList<Date>>()
        val dateFormatDate = SimpleDateFormat(SERVER_DATE_FORMAT)
        // The server text ends in a literal Z, so it is read as UTC, but months are later taken in
        // the default zone, so a time close to midnight at a month's edge can fall in the
        // neighbouring month.
        dateFormatDate.timeZone = TimeZone.getTimeZone("UTC")
        val startDate = dateFormatDate.parse(dateList[0].workout_date!!)
        val endDate = dateFormatDate.parse(dateList[dateList.size - 1].workout_date!!)

        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.set(Calendar.DAY_OF_MONTH, 1)

        val endingCal = java.util.Calendar.getInstance(TimeZone.getDefault())
        endingCal.time = endDate
        endingCal.set(Calendar.DAY_OF_MONTH, 1)


        // Months are compared as year*12+month, and each pass steps back one month, so keys are
        // inserted newest first; e.g. an end month three below the current one adds four keys, and
        // an end month after the current one adds none.
        while (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) >= endingCal.get(Calendar.YEAR) * 12 + endingCal.get(Calendar.MONTH)) {
            val yearAndMonth = "${getFormattedMonth(calendar.get(Calendar.MONTH))}-${calendar.get(Calendar.YEAR)}"
            calendarDates[yearAndMonth] = arrayListOf()
            Log.e("Test", "yearAndMonth : $yearAndMonth")
            calendar.add(Calendar.MONTH, -1)
        }

        val cal = java.util.Calendar.getInstance(TimeZone.getDefault())

        for (date in dateList) {
            val workoutDate = dateFormatDate.parse(date.workout_date!!)
            cal.time = workoutDate
            val yearAndMonth = "${getFormattedMonth(cal.get(java.util.Calendar.MONTH))}-${cal.get(java.util.Calendar.YEAR)}"
            // A date whose month has no key, such as one after the current month, is skipped.
            calendarDates[yearAndMonth]?.add(workoutDate)
        }
        return calendarDates.toList()
    }

    private fun getFormattedMonth(month: Int): String {
        // Calendar.MONTH is zero-based: 0 gives "01", 11 gives "12".
        val formattedMonth = month + 1
        return if (formattedMonth < 10) "0$formattedMonth" else "$formattedMonth"
    }

    companion object {
        const val CALENDAR_MONTH_YEAR_FORMAT = "MM-yyyy"
        const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * The pattern has no day field, so parsing fills the day of month with daysInMonth.
         */
        fun getLocalDateMonthFormatter(daysInMonth: Long): DateTimeFormatter = DateTimeFormatterBuilder()
            .appendPattern(CALENDAR_MONTH_YEAR_FORMAT)
            .parseDefaulting(ChronoField.DAY_OF_MONTH, daysInMonth)
            .toFormatter()

        /**
         * Returns midnight local time on the first day of the given month; text that does not
         * match makes parse throw.
         */
        fun parseMonthYear(date: String): Calendar {
            val dateFormatDate = SimpleDateFormat("MM-yyyy")
            val dateValue = dateFormatDate.parse(date)
            val selectedDate = Calendar.getInstance(TimeZone.getDefault())
            selectedDate.timeInMillis = dateValue.time
            return selectedDate
        }
    }
}

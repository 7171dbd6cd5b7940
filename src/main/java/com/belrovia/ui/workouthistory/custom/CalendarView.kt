/*
 * A month calendar for the workout history. The constructor adds the day-disabling and
 * selected-day decorators, and updateCalendar narrows the view to one month and marks the given
 * days.
 */
package com.belrovia.ui.workouthistory.custom

import android.content.Context
import android.util.AttributeSet
import com.belrovia.helper.DisableDaysDecorator
import com.belrovia.ui.workoutcompletion.decorator.CustomSelectedDrawable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZoneId
import java.util.Calendar
import java.util.Date

/**
 * One month of the workout history, its workout days marked.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : MaterialCalendarView(context, attrs) {

    init {
        addDecorator(DisableDaysDecorator())
        addDecorator(CustomSelectedDrawable(context))
    }

    fun updateCalendar(dates: ArrayList<Date>?, month: Calendar) {
        // Any instant in the month maps, in the device's time zone, to the month's first day; a
        // 30-day month then spans day 1 to day 30.
        val first = DateTimeUtils.toInstant(month).atZone(ZoneId.systemDefault()).toLocalDate().withDayOfMonth(1)
        state().edit().setMinimumDate(first).setMaximumDate(first.withDayOfMonth(first.lengthOfMonth())).commit()
        // Null marks no day. Each date is converted in the device's zone, so the marked day is the
        // local one.
        dates?.forEach {
            setDateSelected(CalendarDay.from(DateTimeUtils.toInstant(it).atZone(ZoneId.systemDefault()).toLocalDate()), true)
        }
    }
}

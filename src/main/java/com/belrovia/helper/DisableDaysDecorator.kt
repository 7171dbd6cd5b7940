package com.belrovia.helper

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * Makes every day of the calendar read-only: it shows workouts, nothing is picked on it.
 */
class DisableDaysDecorator : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean = true

    override fun decorate(view: DayViewFacade?) {
        view?.setDaysDisabled(true)
    }
}

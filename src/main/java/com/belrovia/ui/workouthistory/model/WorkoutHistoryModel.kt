package com.belrovia.ui.workouthistory.model

import com.prolificinteractive.materialcalendarview.CalendarDay

/**
 * Data class holding a calendar day and the days with workouts.
 */
data class WorkoutHistoryModel(
    var calendarDay: CalendarDay, var workoutDays: MutableList<CalendarDay>
)

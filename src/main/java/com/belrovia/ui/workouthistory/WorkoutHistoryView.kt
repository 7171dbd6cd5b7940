/*
 * History screen callbacks: workouts with their dates, errors, progress.
 */
package com.belrovia.ui.workouthistory

import java.util.Date

interface WorkoutHistoryView {
    fun showProgress()
    fun hideProgress()
    fun updateUI(workoutDates: List<Pair<String, List<Date>>>)
    fun showError(message: String)
}

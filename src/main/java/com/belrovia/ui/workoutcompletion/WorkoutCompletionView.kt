/*
 * Completion screen callbacks: count, progress bound and dated workouts, plus messages and
 * progress.
 */
package com.belrovia.ui.workoutcompletion

import java.util.Date

interface WorkoutCompletionView {
    fun updateUI(workoutCount: Int, maxProgress: Int, workoutList: List<Pair<String, List<Date>>>)
    fun showMessage(message: String)
    fun showProgress()
    fun hideProgress()
}

/*
 * Loads the workout history; clear releases resources.
 */
package com.belrovia.ui.workouthistory.presenter

interface WorkoutHistoryPresenter {
    fun getWorkoutHistory()
    fun clear()
}

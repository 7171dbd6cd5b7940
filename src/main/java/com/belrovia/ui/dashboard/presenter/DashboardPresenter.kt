/*
 * Dashboard actions: pending workout, completion, reminders, subscription check and workout
 * progress.
 */
package com.belrovia.ui.dashboard.presenter

interface DashboardPresenter {
    fun checkPendingWorkout()
    fun workoutCompletion()
    fun getNotificationReminder()
    fun checkSubscription(isProgress: Boolean, isDashboard: Boolean)
    fun getWorkoutProgress()
}

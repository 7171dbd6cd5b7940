package com.belrovia.ui.dashboard.presenter

interface DashboardPresenter {
    fun checkPendingWorkout()
    fun workoutCompletion()
    fun getNotificationReminder()
    fun checkSubscription(isProgress: Boolean, isDashbord: Boolean)
    fun getWorkoutProgress()
}

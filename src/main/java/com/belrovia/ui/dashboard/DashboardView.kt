/*
 * What the dashboard offers its presenter: workout progress, alerts, progress indicators,
 * launching plan or workout screens, the pending-workout dialog, reminder alarms and subscription
 * state.
 */
package com.belrovia.ui.dashboard

import com.belrovia.network.response.BeginnerDashboardProgress
import com.belrovia.ui.reminders.model.Alarm

interface DashboardView {
    fun getProgress(beginnerDashboardProgress: BeginnerDashboardProgress)
    fun showAlert(message: String)
    fun showProgress()
    fun hideProgress()
    fun launchPlan(isSubscribed: Boolean)
    fun launchGetWorkout()
    fun pendingWorkoutDialog()
    fun initAlarm(alarm: Alarm)
    fun unSubscribedUser()
    fun subscribedUser()
    fun MakeOncreateVersionCheckCalled()
}

/*
 * Callbacks the plan screen gives its presenter: progress, messages, and starting the workout
 * download.
 */
package com.belrovia.ui.plan

interface PlanView {
    fun launchDownloadWorkout()
    fun showMessage(message: String)
    fun showProgress()
    fun hideProgress()
}

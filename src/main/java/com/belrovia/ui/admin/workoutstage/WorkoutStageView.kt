/*
 * What the stage screen offers its presenter: progress, alerts and the stage list to show.
 */
package com.belrovia.ui.admin.workoutstage

import com.belrovia.network.response.workout.WorkoutStagesResponse

interface WorkoutStageView {
    fun showProgress()
    fun hideProgress()
    fun showAlert(message: String)
    fun updateList(workoutStagesResponse: List<WorkoutStagesResponse>)
}

/*
 * What the admin workout list screen offers its presenter: new list data, progress, alerts and a
 * refresh.
 */
package com.belrovia.ui.admin.workoutlist

import com.belrovia.network.response.workout.Workouts
import com.belrovia.network.response.workout.WorkoutsListResponse

interface AdminWorkoutListView {
    fun updateList(workoutStagesResponse: WorkoutsListResponse)
    fun showProgress()
    fun hideProgress()
    fun showAlert(message: String)
    fun refresh()
}

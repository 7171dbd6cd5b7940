/*
 * Admin workout list actions: fetch a page of workouts for a stage and search value, or send an
 * update.
 */
package com.belrovia.ui.admin.workoutlist

import com.belrovia.network.request.workout.WorkoutUpdate
import com.belrovia.network.request.workout.WorkoutstageRequest

interface AdminWorkoutListPresenter {
    fun callWorkoutList(workoutRequest: WorkoutstageRequest, pagecount: Int, searchValue: String)
    fun callWorkoutUpdate(workoutUpdate: WorkoutUpdate)
}

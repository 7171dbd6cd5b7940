/*
 * Callbacks from a workout list item: update or preview that workout.
 */
package com.belrovia.prenatal.free

import com.belrovia.network.response.workout.Workouts

interface WorkoutUpdateIListener {
    fun onUpdateClick(workout: Workouts)
    fun onPreviewClick(workout: Workouts)
}

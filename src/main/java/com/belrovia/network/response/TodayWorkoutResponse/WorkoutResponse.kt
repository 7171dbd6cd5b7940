/*
 * Nests a mutable list of exercises under a workoutLevel string, forming each entry's content.
 */
package com.belrovia.network.response.TodayWorkoutResponse

import java.util.ArrayList

data class WorkoutResponse(var workoutLevel: String, var exercises: ArrayList<ExerciseResponse>)

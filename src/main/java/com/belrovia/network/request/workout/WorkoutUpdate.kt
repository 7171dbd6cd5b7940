/*
 * Carries a workout stage id, an item id and an integer status.
 */
package com.belrovia.network.request.workout

data class WorkoutUpdate(
    val workoutStageId: String, val id: String, val status: Int
)

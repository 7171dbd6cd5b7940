/*
 * Carries a workout stage id and a filter type, both required strings.
 */
package com.belrovia.network.request.workout

data class WorkoutRequest(
    val workoutStageId: String, val filterType: String
)

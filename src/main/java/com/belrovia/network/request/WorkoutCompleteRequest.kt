/*
 * Carries only the id of the workout being marked complete.
 */
package com.belrovia.network.request

data class WorkoutCompleteRequest(
    var workoutId: String
)

/*
 * Holds a single history entry whose workout_date stays a raw String.
 */
package com.belrovia.network.response.workouthistory

data class WorkoutHistory(
    var workout_date: String
)

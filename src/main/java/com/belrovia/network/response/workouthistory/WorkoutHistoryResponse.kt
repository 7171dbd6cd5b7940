/*
 * Wraps a list of WorkoutHistory entries, the same type WorkoutCompletionResponse carries.
 */
package com.belrovia.network.response.workouthistory

data class WorkoutHistoryResponse(
    var wHistory: List<WorkoutHistory>
)

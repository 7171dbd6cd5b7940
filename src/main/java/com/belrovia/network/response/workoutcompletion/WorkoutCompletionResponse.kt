/*
 * Reports a Boolean status, workoutCount achieved out of outOf, and the matching workout history
 * entries.
 */
package com.belrovia.network.response.workoutcompletion

import com.belrovia.network.response.workouthistory.WorkoutHistory

data class WorkoutCompletionResponse(
    var status: Boolean,
    var workoutCount: Int,
    var outOf: Int,
    var wHistory: List<WorkoutHistory>
)

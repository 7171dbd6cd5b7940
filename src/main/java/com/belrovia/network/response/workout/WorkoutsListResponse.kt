/*
 * Wraps a list of Workouts with a total count kept as a String.
 */
package com.belrovia.network.response.workout

data class WorkoutsListResponse(
    val totalCount: String,
    val workouts: List<Workouts>
)

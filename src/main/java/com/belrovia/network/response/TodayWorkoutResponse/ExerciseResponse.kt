/*
 * Describes one exercise by name, a Double interval and an Int count, all mutable.
 */
package com.belrovia.network.response.TodayWorkoutResponse

data class ExerciseResponse(
    var exercise: String,
    var interval: Double,
    var count: Int
)

/*
 * Carries a date and workout stage id as strings; as a plain class, it has no generated equals or
 * copy.
 */
package com.belrovia.network.request

class TodayWorkoutRequest(
    var date: String,
    var workoutStageId: String
)

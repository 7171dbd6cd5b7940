/*
 * Groups today's workout entries with two top-level strings, s3Url and s3AudioUrl, all
 * reassignable.
 */
package com.belrovia.network.response.TodayWorkoutResponse

import java.util.ArrayList

data class TodayWorkoutResponse(
    var todayWorkout: ArrayList<WorkoutListResponse>,
    var s3Url: String,
    var s3AudioUrl: String
)

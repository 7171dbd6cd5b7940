/*
 * Describes one workout entry: an id, its nested WorkoutResponse content, and its own two strings.
 */
package com.belrovia.network.response.TodayWorkoutResponse

data class WorkoutListResponse(
    var id: String,
    var json_content: WorkoutResponse,
    var s3Url: String,
    var s3AudioUrl: String
)

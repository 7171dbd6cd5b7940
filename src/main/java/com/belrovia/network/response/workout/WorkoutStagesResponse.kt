/*
 * Holds one workout stage's identifier and display name, both as strings.
 */
package com.belrovia.network.response.workout

data class WorkoutStagesResponse(
    val id: String,
    val name : String
)

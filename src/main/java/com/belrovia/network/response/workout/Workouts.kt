/*
 * Carries one workout record linked to its stage by workout_stage_id, and implements
 * java.io.Serializable.
 */
package com.belrovia.network.response.workout

import java.io.Serializable

data class Workouts(
    val id: String,
    val name: String,
    val sequence_no: String,
    val status: String,
    val workout_stage_id: String
) : Serializable

/*
 * Maps a build flavor string to the display name sent as the "application" request header, and
 * keeps flavor keys and subscription SKU strings as constants.
 */
package com.belrovia.core

object WhiteLabelHelper {

    const val BEGINNER_WORKOUT_APPLICATION_NAME = "Beginner"
    const val APPLICATION_NAME = "Prenatal"
    const val FullBodyWorkoutApplication = "Full Body Workout"

    const val beginner = "beginnerWorkout"
    const val prenatal = "prenatalfree"
    const val FullBodyWorkout = "FullbodyWorkout"


    const val SKU_FULL_BODY_WORKOUT_MONTHLY = "power20.free.fullbodyworkout.monthly"
    const val SKU_FULL_BODY_WORKOUT_SIX_MONTHLY = "power20.free.fullbodyworkout.sixmonthly"
    const val SKU_FULL_BODY_WORKOUT_YEARLY = "power20.free.fullbodyworkout.yearly"

    val applicationName: String
        get() {
            // Build flavor this app is built as
            val flavor = "beginnerWorkout"

            // The flavor is fixed to the same text as beginner, so this branch is taken and the
            // getter returns "Beginner"; the other two names are reached only if that string
            // changes.
            return if (flavor == beginner) {
                BEGINNER_WORKOUT_APPLICATION_NAME
            } else if (flavor == prenatal) {
                APPLICATION_NAME
            } else {
                FullBodyWorkoutApplication
            }
        }
}

/*
 * Wraps a single status value, held as a String rather than a Boolean.
 */
package com.belrovia.network.response

data class BeginnerWorkoutStages(
        val status:String
)

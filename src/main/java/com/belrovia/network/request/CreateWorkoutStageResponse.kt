/*
 * Immutable holder for a single stage string returned as a response.
 */
package com.belrovia.network.request

data class CreateWorkoutStageResponse(val stage: String)

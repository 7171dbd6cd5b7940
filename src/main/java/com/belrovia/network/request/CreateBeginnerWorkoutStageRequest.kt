/*
 * Holds one stage string, which Gson serializes under the key stage.
 */
package com.belrovia.network.request

import com.google.gson.annotations.SerializedName

data class CreateBeginnerWorkoutStageRequest(@SerializedName("stage") val stage: String)

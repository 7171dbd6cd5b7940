/*
 * Holds one cancellation reason: an id string paired with its reason text.
 */
package com.belrovia.network.response.cancelsubscription

data class CancelReason (
    val id: String,
    val reasons: String
)

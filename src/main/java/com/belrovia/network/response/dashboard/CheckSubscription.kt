/*
 * Carries two flags, a status result and whether the user is already subscribed.
 */
package com.belrovia.network.response.dashboard

data class CheckSubscription (
    val status: Boolean,
    val already_subscribed: Boolean
)

/*
 * Wraps one CheckSubscription under the response property and adds no fields of its own.
 */
package com.belrovia.network.response.dashboard

data class CheckSubscriptionResponse (
    val  response : CheckSubscription
)

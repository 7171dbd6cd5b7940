/*
 * Wraps one reassignable reason identifier string as a request payload.
 */
package com.belrovia.network.request

data class CancelReasonRequest(var reasonId: String)

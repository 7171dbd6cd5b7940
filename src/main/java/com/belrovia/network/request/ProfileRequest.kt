/*
 * Wraps one reassignable token string as a single-field payload.
 */
package com.belrovia.network.request

data class ProfileRequest(var token: String)

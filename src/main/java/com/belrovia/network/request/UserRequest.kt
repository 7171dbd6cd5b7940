/*
 * Immutable email and password pair; both values must be non-null strings.
 */
package com.belrovia.network.request

data class UserRequest(
    val email: String,
    val password: String
)

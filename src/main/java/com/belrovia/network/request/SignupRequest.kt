/*
 * Immutable signup payload of first name, email, password and an email-updates subscription flag.
 */
package com.belrovia.network.request

data class SignupRequest(
    val first_name: String,
    val email: String,
    val password: String,
    val subscribe_email_updates: Boolean
)

/*
 * Pairs an email with a password, and both fields stay reassignable.
 */
package com.belrovia.network.request

data class PasswordRequest(var email: String, var password: String)

/*
 * Holds a status flag and a message; both are var, so they can be reassigned after construction.
 */
package com.belrovia.network.response.forgotpassword

data class ForgotPasswordResponse(
    var status: Boolean,
    var message: String
)

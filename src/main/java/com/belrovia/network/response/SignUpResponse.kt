package com.belrovia.network.response

/**
 * The account that sign up created; it stays inactive until its e-mail PIN is verified.
 */
data class SignUpResponse(
    var id: String?,
    var email: String?,
    var message: String?
)

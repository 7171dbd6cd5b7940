/*
 * Pairs an error message text with an integer status code.
 */
package com.belrovia.network.response.error

data class Error(
    val message: String,
    val statusCode: Int
)

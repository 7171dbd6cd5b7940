/*
 * Wraps exactly one Error object, held in its error property.
 */
package com.belrovia.network.response.error

data class ErrorResponse(
    val error: Error
)

/*
 * Immutable single-field payload carrying one email address string.
 */
package com.belrovia.network.request

data class EmailRequest(val email: String)

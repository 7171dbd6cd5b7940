/*
 * Holds a single string property, first_name, and nothing else.
 */
package com.belrovia.network.response

data class UserUpdateResponse(
        val first_name: String
)

/*
 * Describes a user's role by its name, id and integer priority.
 */
package com.belrovia.network.response.user

data class UserRole(
    val name: String,
    val id: String,
    val priority: Int
)

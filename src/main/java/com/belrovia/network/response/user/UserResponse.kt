/*
 * Bundles an access token with its user into one response value.
 */
package com.belrovia.network.response.user

data class UserResponse(
    val accessToken: AccessToken,
    val user: User
)

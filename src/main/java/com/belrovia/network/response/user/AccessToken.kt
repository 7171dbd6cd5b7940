/*
 * Holds one read-only id string; SocialLoginResponse nests it as its accessToken property.
 */
package com.belrovia.network.response.user

data class AccessToken(val id:String)

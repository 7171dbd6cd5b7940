/*
 * Combines an AccessToken, User and reset_pin as non-null values, while status and message may be
 * null.
 */
package com.belrovia.network.response.user

data class SocialLoginResponse(val accessToken: AccessToken, val user: User, val reset_pin:String, var status:Boolean?, var message:String?)

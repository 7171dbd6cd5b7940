/*
 * Settings for the Instagram API: a base address passed through the network client's serverUrl, a
 * client id, and a redirect address.
 */
package com.belrovia.ui.socialutils

import com.belrovia.network.NetworkClient

object InstagramHelperConstants {
    val BASE_URL = NetworkClient.serverUrl("https://api.instagram.com/")
    const val CLIENT_ID = "beginner-workout-android"
    const val REDIRECT_URI = "https://instagram-redirect.workout-app.example/auth"
}

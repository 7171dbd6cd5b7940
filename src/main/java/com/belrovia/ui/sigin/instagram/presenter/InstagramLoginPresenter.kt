/*
 * Fetches the Instagram user for a token, or signs in with an Instagram request.
 */
package com.belrovia.ui.sigin.instagram.presenter

import com.belrovia.network.request.InstaLoginRequest

interface InstagramLoginPresenter {
    fun getUserData(token: String)
    fun instagramLogin(instaLoginRequest: InstaLoginRequest)
}

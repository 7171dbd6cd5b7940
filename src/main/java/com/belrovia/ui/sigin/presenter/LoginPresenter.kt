/*
 * Sign-in actions: e-mail and password, a social or Instagram request, and the Instagram user
 * lookup by token.
 */
package com.belrovia.ui.sigin.presenter

import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest

interface LoginPresenter {
    fun getUserData(token: String)
    fun instagramLogin(instaLoginRequest: InstaLoginRequest)
    fun socialLogin(socialLoginRequest: FacebookLoginRequest)
    fun login(email: String, password: String)
}

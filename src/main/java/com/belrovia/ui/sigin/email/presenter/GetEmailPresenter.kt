/*
 * Completes an Instagram or other social sign-in, or verifies an address with its PIN, given an
 * isOnlyEmail flag.
 */
package com.belrovia.ui.sigin.email.presenter

import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest

interface GetEmailPresenter {
    fun instagramLogin(instaLoginRequest: InstaLoginRequest)
    fun socialLogin(socialLoginRequest: FacebookLoginRequest)
    fun verify(email: String, otp: String, isOnlyEmail: Boolean)
}

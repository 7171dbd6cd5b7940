/*
 * Creates an account from name, e-mail, password and mailing opt-in, or signs in through a social
 * request.
 */
package com.belrovia.ui.sigup.presenter

import com.belrovia.network.request.FacebookLoginRequest

interface SignUpPresenter {
    fun signup(firstName: String, email: String, password: String, emailOptIn: Boolean)
    fun socialLogin(socialLoginRequest: FacebookLoginRequest)
}

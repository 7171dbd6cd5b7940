/*
 * Sends an e-mail, an OTP and the isOnlyEmail flag for verification.
 */
package com.belrovia.ui.forgotpassword.presenter

interface ForgotPasswordPresenter {
    fun verify(email: String, otp: String, isOnlyEmail: Boolean)
}

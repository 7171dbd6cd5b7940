/*
 * Screen side of a password reset: progress, alerts, and going to sign-in.
 */
package com.belrovia.ui.resetpassword

interface ResetPasswordView {
    fun hideProgress()
    fun showProgress()
    fun launchLogin()
    fun showAlert(message: String)
}

/*
 * What the forgot-password screen offers: progress, OTP entry, reset, alerts.
 */
package com.belrovia.ui.forgotpassword

interface ForgotPasswordView {
    fun showProgress()
    fun hideProgress()
    fun startResetPassword()
    fun showOtp()
    fun showAlert(message: String)
}

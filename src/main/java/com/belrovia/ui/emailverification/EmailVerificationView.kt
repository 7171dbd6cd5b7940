/*
 * What the e-mail verification screen offers: progress, alerts, success.
 */
package com.belrovia.ui.emailverification

interface EmailVerificationView {
    fun showProgress()
    fun hideProgress()
    fun showAlert(message: String)
    fun onVerifySuccess()
}

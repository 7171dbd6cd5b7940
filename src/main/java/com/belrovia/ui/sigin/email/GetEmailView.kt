/*
 * Callbacks for collecting a missing e-mail: progress, alerts, the PIN field, and the screen to
 * open when done.
 */
package com.belrovia.ui.sigin.email

interface GetEmailView {
    fun startResetPassword()
    fun showProgress()
    fun hideProgress()
    fun showAlert(message: String)
    fun showFinishingAlert(message: String)
    fun showOtp()
    fun launchDashboard()
    fun launchChoosePregnancy()
}

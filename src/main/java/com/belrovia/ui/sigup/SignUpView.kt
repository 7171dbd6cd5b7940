/*
 * Sign-up screen callbacks: progress, alerts, success, and the next screen.
 */
package com.belrovia.ui.sigup

interface SignUpView {
    fun showProgress()
    fun launchGetEmailScreen()
    fun hideProgress()
    fun onSignupSuccess()
    fun showAlert(message: String)
    fun launchDashboard()
    fun launchChoosePregnancy()
}

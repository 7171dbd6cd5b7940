/*
 * What the account screen offers its presenter: alerts, progress, and refreshing the UI or
 * profile.
 */
package com.belrovia.ui.myaccount

interface MyAccountView {
    fun showAlert(message: String)
    fun updateUI()
    fun showFinishingAlert(message: String)
    fun showProgress()
    fun hideProgress(isupdatesuccess: Boolean)
    fun updateUIProfile()
}

/*
 * Sign-in screen callbacks: progress, alerts, the fetched Instagram user, and the next screen to
 * open, which is admin, e-mail verification, e-mail entry, pregnancy choice or dashboard.
 */
package com.belrovia.ui.sigin

import com.belrovia.network.response.instagram.InstagramUserDetailsResponse

interface LoginView {
    fun launchAdminScreen()
    fun launchEmailVerification()
    fun launchChoosePregnancy()
    fun hideProgress()
    fun showProgress()
    fun showAlert(message: String)
    fun launchDashboard()
    fun onInstagramUserDetailsSuccess(instagramUserDetailsResponse: InstagramUserDetailsResponse)
    fun launchGetEmailScreen()
}

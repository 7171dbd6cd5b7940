/*
 * Instagram sign-in screen callbacks: progress, alerts, the fetched user details, asking for an
 * e-mail with them, and the next screen.
 */
package com.belrovia.ui.sigin.instagram

import com.belrovia.network.response.instagram.InstagramUserDetailsResponse

interface InstagramLoginView {
    fun showProgress()
    fun hideProgress()
    fun showAlert(message: String)
    fun launchDashboard()
    fun launchChoosePregnancy()
    fun userDetailSuccess(instagramUserDetailsResponse: InstagramUserDetailsResponse)
    fun getEmail(instagramUserDetails: InstagramUserDetailsResponse)
}

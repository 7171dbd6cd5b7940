/*
 * Starts the app-version check for the splash screen.
 */
package com.belrovia.ui.splash

interface SplashPresenter {
    fun getAppVersionCheck()
}

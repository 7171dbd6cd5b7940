/*
 * Splash callbacks: the version check's result, or going on to the sign-in check.
 */
package com.belrovia.ui.splash

import com.belrovia.network.response.AppVersionCheck

interface SplashView {
    fun update(appVersionCheck: AppVersionCheck)
    fun checkLogin()
}

/*
 * Settings screen callbacks for progress, alerts, and a finished logout.
 */
package com.belrovia.ui.settings

interface SettingsView {
    fun showProgress()
    fun hideProgress()
    fun showAlert(message: String)
    fun onLogoutSuccess()
}

/*
 * Settings actions: log out, and release resources with clear.
 */
package com.belrovia.ui.settings.presenter

interface SettingsPresenter {
    fun logout()
    fun clear()
}

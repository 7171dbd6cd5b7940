/*
 * Resets an address's password from a new and a confirming value; clear releases resources.
 */
package com.belrovia.ui.resetpassword.presenter

interface ResetPassword {
    fun reset(email: String, newPassword: String, confirmPassword: String)
    fun clear()
}

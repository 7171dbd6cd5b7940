/*
 * Sends a PIN, with an isEmail flag, for verification.
 */
package com.belrovia.ui.emailverification.presenter

interface EmailVerification {
    fun verifyPin(pin: String, isEmail: Boolean)
}

/*
 * Presenter that checks network availability and the password fields, then sends a reset request
 * for the email on an io thread and reports back to the view on the main thread. On success it
 * opens login; on failure it hides progress and shows the parsed error, if there is one. Every
 * request goes into one lazily created CompositeDisposable. clear() disposes it, so responses that
 * arrive after the screen is destroyed reach no callback.
 */
package com.belrovia.ui.resetpassword.presenter

import android.content.Context
import android.text.TextUtils

import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.PasswordRequest
import com.belrovia.network.response.resetpassword.ResetPasswordResponse
import com.belrovia.ui.resetpassword.ResetPasswordView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ResetPasswordImpl(val resetPasswordView: ResetPasswordView, val context: Context) : ResetPassword {
    private var compositeDisposable: CompositeDisposable? = null
    override fun reset(email: String, newPassword: String, confirmPassword: String) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (validations(newPassword, confirmPassword)) {
                resetPasswordView.showProgress()
                // One container is kept for every request, so clear() disposes all of them.
                compositeDisposable = compositeDisposable ?: CompositeDisposable()
                // After validation, confirmPassword equals newPassword, so either value could be
                // sent.
                val request = PasswordRequest(email, confirmPassword)
                compositeDisposable?.add(
                        NetworkClient.getNetworkClient(context).resetPassword(request).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                            handleSuccess(it)
                        }, {
                            handleFail(it)
                        })

                )
            }

        } else {
            val message = context.resources.getString(R.string.network_error)
            resetPasswordView.showAlert(message)
        }

    }

    override fun clear() {
        // Unlike dispose, clear leaves the container usable, so a later reset call can still add
        // to it.
        compositeDisposable?.clear()
    }

    private fun handleSuccess(resetPasswordResponse: ResetPasswordResponse) {
        // Progress is left showing because launchLogin finishes this screen.
        resetPasswordView.launchLogin()
    }

    private fun handleFail(error: Throwable) {
        resetPasswordView.hideProgress()
        val message = ErrorParser.getError(error)
        // When no message can be parsed, the spinner is hidden but no alert is shown.
        if (message != null) {
            resetPasswordView.showAlert(message)
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one alert appears. For example,
     * with both fields empty, only new_password_empty is shown.
     */
    private fun validations(newPassword: String, confirmPassword: String): Boolean {
        var isValid = true
        when {
            TextUtils.isEmpty(newPassword) -> {
                isValid = false
                val message = context.resources.getString(R.string.new_password_empty)
                resetPasswordView.showAlert(message)
            }
            TextUtils.isEmpty(confirmPassword) -> {
                isValid = false
                val message = context.resources.getString(R.string.confirm_password_empty)
                resetPasswordView.showAlert(message)
            }
            newPassword != confirmPassword -> {
                isValid = false
                val message = context.resources.getString(R.string.password_mismatch)
                resetPasswordView.showAlert(message)
            }
        }
        return isValid
    }
}

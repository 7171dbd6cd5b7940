/*
 * Runs a two-step password reset: first an email is checked and a PIN is sent, then the email plus
 * the numeric PIN is verified. verify stores the entered OTP, checks connectivity, validates the
 * input and builds an EmailRequest or a PinRequest. makeApiCall sends that request off the main
 * thread and returns the result on the main thread. handleVerifySuccess reads the stored OTP to
 * tell which step answered, and failures go to handleEmailError. All subscriptions share one
 * CompositeDisposable, which clear cancels.
 */
package com.belrovia.ui.forgotpassword.presenter

import android.content.Context
import android.text.TextUtils
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.common.Validations
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.EmailRequest
import com.belrovia.network.request.PinRequest
import com.belrovia.network.response.forgotpassword.ForgotPasswordResponse
import com.belrovia.ui.forgotpassword.ForgotPasswordView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForgotPasswordPresenterImpl(private val forgotView: ForgotPasswordView, private val context: Context) :
    ForgotPasswordPresenter {
    /**
     * Set by each verify call before any request is made, and read later by handleVerifySuccess to
     * decide which step a response belongs to.
     */
    private var otp: String? = null
    private var compositeDisposable: CompositeDisposable? = null

    override fun verify(email: String, otp: String, isOnlyEmail: Boolean) {
        this.otp = otp
        if (NetworkUtils.isNetworkAvailable()) {
            if (isOnlyEmail) {
                if (validations(email, otp, false)) {
                    val emailReq = EmailRequest(email)
                    makeApiCall(emailReq)
                }
            } else if (validations(email, otp, true)) {
                // The PIN is sent as a base-10 Int, so "0042" becomes 42.
                val pinreq = PinRequest(email, Integer.parseInt(otp, 10))
                makeApiCall(pinreq)
            }
        } else {
            forgotView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    private fun makeApiCall(forgotRequest: Any) {
        forgotView.showProgress()
        // Created on the first request and reused after that, so clear cancels every pending
        // request at once.
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        compositeDisposable?.add(
            NetworkClient.getNetworkClient(context).verify(forgotRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { this.handleVerifySuccess(it) }
                ) { this.handleEmailError(it) })
    }

    /**
     * An empty OTP means the email-only step, so the OTP field is shown when status is true. Any
     * other value is a PIN check decided by status.
     */
    private fun handleVerifySuccess(forgotPasswordResponse: ForgotPasswordResponse) {
        // For example, verify(email, "", true) stores "", so this branch handles it; a null OTP
        // cannot occur after verify.
        if (otp != null && otp!!.isEmpty()) {
            forgotView.hideProgress()
            if (forgotPasswordResponse.status) {
                forgotView.showOtp()
                forgotView.showAlert(context.resources.getString(R.string.pin_sent))
            } else {
                forgotView.showAlert(forgotPasswordResponse.message)
            }
        } else {
            if (forgotPasswordResponse.status) {
                // Progress stays visible on this path; only the failure branch hides it.
                forgotView.startResetPassword()
            } else {
                forgotView.hideProgress()
                forgotView.showAlert(forgotPasswordResponse.message)
            }
        }
    }

    private fun handleEmailError(error: Throwable) {
        forgotView.hideProgress()
        val errorMsg = ErrorParser.getError(error)
        // A null message shows no alert, but the progress indicator is already hidden.
        if (errorMsg != null) {
            forgotView.showAlert(errorMsg)
        }
    }

    /**
     * Checks stop at the first failure, so only one alert appears; an empty email reports
     * email_empty, not email_invalid. When isOtp is false the OTP is not checked.
     */
    private fun validations(email: String, otp: String, isOtp: Boolean): Boolean {
        var isValid = true
        when {
            TextUtils.isEmpty(email) -> {
                isValid = false
                forgotView.showAlert(context.resources.getString(R.string.email_empty))
            }
            !Validations.isEmailValid(email) -> {
                isValid = false
                forgotView.showAlert(context.resources.getString(R.string.email_invalid))
            }
            isOtp && TextUtils.isEmpty(otp) -> {
                isValid = false
                forgotView.showAlert(context.resources.getString(R.string.otp_empty))
            }
        }
        return isValid
    }

    /**
     * Does nothing before the first makeApiCall.
     */
    fun clear() {
        // clear, unlike dispose, leaves the container usable, so later calls to makeApiCall can
        // still add requests.
        compositeDisposable?.clear()
    }
}

/*
 * Presenter for the email verification screen. It checks the typed PIN, sends it to the server,
 * and on a positive status logs in with the email and password it was built with. It stores the
 * token and user details in prefs before telling the view to move on. A separate path only
 * requests a fresh PIN by email. Each request subscribes on the io scheduler and delivers results
 * on the main thread, and all subscriptions are added to one CompositeDisposable created on first
 * use.
 */
package com.belrovia.ui.emailverification.presenter

import android.content.Context
import android.text.TextUtils

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.EmailRequest
import com.belrovia.network.request.PinRequest
import com.belrovia.network.request.UserRequest
import com.belrovia.network.response.forgotpassword.ForgotPasswordResponse
import com.belrovia.network.response.user.UserResponse
import com.belrovia.ui.emailverification.EmailVerificationView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EmailVerificationImpl(private val emailVerificationView: EmailVerificationView,
                            private val context: Context,
                            private val email: String,
                            private val password: String) : EmailVerification {

    /**
     * Created by the first request and shared by every later request, including the login call.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * A true isEmail means resend the code, and false means verify the PIN. The network check
     * comes first, so when offline both paths only show the network alert. The resend path shows
     * no progress and skips validation.
     */
    override fun verifyPin(pin: String, isEmail: Boolean) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (isEmail) {
                val emailRequest = EmailRequest(email)
                compositeDisposable = compositeDisposable ?: CompositeDisposable()

                compositeDisposable?.add(NetworkClient.getNetworkClient(context).verify(emailRequest).
                        observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ pinResponse -> handleResendSuccess(pinResponse) }) {
                            throwable ->
                            handleResendFailure(throwable)
                        }
                )
            } else {
                if (validations(pin)) {
                    // Progress appears only after validation passes, so an empty PIN gets an alert
                    // with no spinner. It stays visible until a failed request, a negative status
                    // or a failed login hides it.
                    emailVerificationView.showProgress()
                    val pinRequest = PinRequest(email, pin.toInt())
                    compositeDisposable = compositeDisposable ?: CompositeDisposable()

                    compositeDisposable?.add(NetworkClient.getNetworkClient(context).verify(pinRequest).
                            observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ pinResponse -> handleSuccess(pinResponse) }) {
                                throwable ->
                                handleFailure(throwable)
                            }
                    )
                }
            }
        }else{
            emailVerificationView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    /**
     * Only an empty string is rejected here, and the user is alerted before false is returned.
     */
    private fun validations(pin: String): Boolean {
        if (TextUtils.isEmpty(pin)) {
            emailVerificationView.showAlert(context.resources.getString(R.string.pin_empty))
            return false
        }
        return true
    }

    private fun handleSuccess(pinResponse: ForgotPasswordResponse) {
        // A positive status leaves progress showing, so the spinner stays up through the login
        // call made next.
        if (pinResponse.status) {
            makeLoginCall()
        } else {
            emailVerificationView.hideProgress()
            emailVerificationView.showAlert(pinResponse.message)
        }
    }

    /**
     * The response body is not read, so any successful reply is reported as the PIN having been
     * sent.
     */
    private fun handleResendSuccess(pinResponse: ForgotPasswordResponse) {
        emailVerificationView.showAlert(context.resources.getString(R.string.pin_sent))
    }

    /**
     * There is no progress to hide because the resend path never shows it. Nothing appears if
     * ErrorParser returns null.
     */
    private fun handleResendFailure(throwable: Throwable) {
        val error = ErrorParser.getError(throwable)
        if (error != null) {
            emailVerificationView.showAlert(error)
        }
    }

    private fun handleFailure(throwable: Throwable) {
        emailVerificationView.hideProgress()
        val error = ErrorParser.getError(throwable)
        if (error != null) {
            emailVerificationView.showAlert(error)
        }
    }

    private fun makeLoginCall() {
        // Without both credentials, no login is attempted and the view receives no further
        // callback.
        if (email == null || password == null) {
            return
        }
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        val call = UserRequest(email, password)
        compositeDisposable?.add(NetworkClient.getNetworkClient(context).login(call).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ userResponse -> handleLoginSuccess(userResponse) }) {
                    throwable ->
                    handleLoginFail(throwable)
                }
        )
    }

    /**
     * Each value is copied into prefs only when present, and applicationId comes from the first
     * userMobileApplications entry. onVerifySuccess runs for any non-null response, even one with
     * no token or user.
     */
    private fun handleLoginSuccess(userResponse: UserResponse?) {
        if (userResponse != null) {
            if (userResponse.accessToken != null) {
                Power20Application.prefs!!.accessToken = userResponse.accessToken!!.id
            }
            if (userResponse.user != null) {
                Power20Application.prefs!!.setUser(userResponse.user!!)

                if (userResponse.user!!.id != null) {
                    Power20Application.prefs!!.userId = userResponse.user!!.id!!
                }

                if (userResponse.user!!.userMobileApplications != null && userResponse.user!!.userMobileApplications!!.size > 0
                        && userResponse.user!!.userMobileApplications!![0] != null
                        && userResponse.user!!.userMobileApplications!![0]!!.mobile_application_id != null) {
                    Power20Application.prefs!!.applicationId = userResponse.user!!.userMobileApplications!![0]!!.mobile_application_id!!
                }
            }
            emailVerificationView.onVerifySuccess()
        }
    }

    /**
     * This works like handleFailure: it hides progress, then shows the parsed error if there is
     * one.
     */
    private fun handleLoginFail(throwable: Throwable) {
        emailVerificationView.hideProgress()
        val error = ErrorParser.getError(throwable)
        if (error != null) {
            emailVerificationView.showAlert(error)
        }
    }
}

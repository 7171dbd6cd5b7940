package com.belrovia.ui.sigin.email.presenter

import android.content.Context
import android.text.TextUtils
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.common.Validations
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.EmailRequest
import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.request.PinRequest
import com.belrovia.network.response.user.SocialLoginResponse
import com.belrovia.ui.sigin.email.GetEmailView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Presenter for an email sign-in screen. Facebook and Instagram logins start here, and a reply
 * with no access token moves the view to the OTP step. There, verify sends either the email alone
 * or the email with a numeric PIN. Any reply that carries an access token is saved to the app
 * preferences and sends the view to the dashboard or to the pregnancy-choice screen.
 */
class GetEmailPresenterImpl(private val getEmailView: GetEmailView, private val context: Context)
    : GetEmailPresenter {

    /**
     * Created by whichever network call runs first and reused after that; clearDisposable clears
     * it but keeps the instance, so later calls add to the same container.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * The OTP last passed to verify; handleVerifySuccess reads it later to decide whether to hide
     * progress, so it must be set before the request starts.
     */
    private var otp: String? = null

    /**
     * Only the first failing check shows its alert, as in validations.
     */
    fun validation(email: String): Boolean {
        // An empty string never reaches the format check, so a failure gives exactly one alert.
        var isValid = true
        if (TextUtils.isEmpty(email)) {
            isValid = false
            getEmailView.showAlert(context.getResources().getString(R.string.email_empty))
        }
        else if (!Validations.isEmailValid(email)) {
            isValid = false
            getEmailView.showAlert(context.getResources().getString(R.string.email_invalid))
        }
        return isValid
    }

    /**
     * The OTP check runs only when isOtp is true, so an email-only verification passes even with
     * an empty otp.
     */
    private fun validations(email: String, otp: String, isOtp: Boolean): Boolean {
        if (TextUtils.isEmpty(email)) {
            getEmailView.showAlert(context.getResources().getString(R.string.email_empty))
            return false
        }
        if (!Validations.isEmailValid(email)) {
            getEmailView.showAlert(context.getResources().getString(R.string.email_invalid))
            return false
        }
        if (isOtp) {
            if (TextUtils.isEmpty(otp)) {
                getEmailView.showAlert(context.getResources().getString(R.string.otp_empty))
                return false
            }
        }
        return true
    }

    private fun handleVerifySuccess(socialLoginResponse: SocialLoginResponse) {
        // Only a status of exactly false counts as failure; a null status falls through to the
        // success branch, and a null message shows an empty alert.
        if (socialLoginResponse.status != null && socialLoginResponse.status == false) {
            getEmailView.hideProgress()
            var message: String = ""
            if (socialLoginResponse.message != null) {
                message = socialLoginResponse.message!!
            }
            getEmailView.showAlert(message)
        } else {
            // Progress is hidden here only when the stored otp is empty, which is the email-only
            // path from verify; with a PIN it stays shown while handleLogin launches the next
            // screen.
            if (otp != null) {
                if (otp!!.isEmpty()) {
                    getEmailView.hideProgress()
                }
            }
            // With no access token nothing more happens, so the view stays where it is.
            if (socialLoginResponse != null) {
                if (socialLoginResponse.accessToken != null) {
                    handleLogin(socialLoginResponse)
                }
            }

        }


    }

    override fun instagramLogin(instaLoginRequest: InstaLoginRequest) {
        if (NetworkUtils.isNetworkAvailable()) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.run {
                // Work subscribes on the IO scheduler and results come back on the main thread, so
                // the handlers can touch the view directly.
                add(NetworkClient.getNetworkClient(context)
                        .socialInstagramLogin(instaLoginRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(Consumer { handleSocialLoginResponse(it) },
                                Consumer { handleSocialLoginError(it) }))
            }
        } else {
            getEmailView.showAlert(context.getResources().getString(R.string.network_error))
        }
    }

    /**
     * Same flow as instagramLogin but with a Facebook request; neither call shows a progress
     * indicator.
     */
    override fun socialLogin(socialLoginRequest: FacebookLoginRequest) {
        if (NetworkUtils.isNetworkAvailable()) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.run {
                add(NetworkClient.getNetworkClient(context)
                        .socialLogin(socialLoginRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(Consumer { handleSocialLoginResponse(it) },
                                Consumer { handleSocialLoginError(it) }))
            }
        } else {
            getEmailView.showAlert(context.getResources().getString(R.string.network_error))
        }
    }

    /**
     * A reply without an access token means the email still has to be verified, so the OTP input
     * is shown instead of logging in.
     */
    fun handleSocialLoginResponse(socialLoginResponse: SocialLoginResponse) {
        if (socialLoginResponse.accessToken != null) {
            handleLogin(socialLoginResponse)
        } else {
            getEmailView.showOtp()
        }
    }

    private fun handleLogin(socialLoginResponse: SocialLoginResponse) {
        if (socialLoginResponse != null) {
            if (socialLoginResponse.accessToken != null) {
                // Only the token's id is stored, not the whole token object.
                Power20Application.prefs!!.accessToken = socialLoginResponse.accessToken!!.id
            }
            if (socialLoginResponse.user != null) {
                Power20Application.prefs!!.setUser(socialLoginResponse.user)

                if (socialLoginResponse.user.id != null) {
                    Power20Application.prefs!!.userId = socialLoginResponse.user.id
                }
                // Only the first entry of userMobileApplications supplies applicationId; any
                // others are ignored.
                if (socialLoginResponse.user.userMobileApplications != null
                        && socialLoginResponse.user.userMobileApplications.isNotEmpty()) {
                    if (socialLoginResponse.user.userMobileApplications[0] != null) {
                        if (socialLoginResponse.user.userMobileApplications[0].mobile_application_id != null) {
                            Power20Application.prefs!!.applicationId = socialLoginResponse.user.userMobileApplications[0].mobile_application_id
                        }
                    }
                }
            }
            if (socialLoginResponse.user != null) {
                if (socialLoginResponse.user.userWorkoutStage != null) {
                    // A non-empty workout stage marks the user logged in and opens the dashboard;
                    // an empty one opens the pregnancy choice without setting isLoggedIn; a null
                    // stage launches nothing.
                    if (!socialLoginResponse.user.userWorkoutStage.isEmpty()) {
                        Power20Application.prefs!!.isLoggedIn = true
                        getEmailView.launchDashboard()
                    } else {
                        getEmailView.launchChoosePregnancy()
                    }
                }
            }

        }
    }

    override fun verify(email: String, otp: String, isOnlyEmail: Boolean) {
        // Stored before the network check so that handleVerifySuccess sees this call's value.
        this.otp = otp
        if (NetworkUtils.isNetworkAvailable()) {
            if (isOnlyEmail) {
                if (validations(email, otp, false)) {
                    var forgotRequest = EmailRequest(email)
                    makeApiCall(forgotRequest)
                }

            } else {
                if (validations(email, otp, true)) {
                    // The PIN is read as a base-10 integer, so for example "0427" is sent as 427.
                    var forgotRequest = PinRequest(email, otp.toInt(10))
                    makeApiCall(forgotRequest)
                }
            }
        } else {
            getEmailView.showAlert(context.getResources().getString(R.string.network_error))
        }
    }

    /**
     * Takes either an EmailRequest or a PinRequest and shows progress before subscribing;
     * handleVerifySuccess or handleEmailError hides it later.
     */
    private fun makeApiCall(forgotRequest: Any) {
        getEmailView.showProgress()
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        compositeDisposable?.run {
            add(NetworkClient.getNetworkClient(context)
                    .verifyGetEmail(forgotRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { handleVerifySuccess(it) },
                            Consumer { handleEmailError(it) }))
        }
    }

    private fun handleEmailError(error: Throwable) {
        getEmailView.hideProgress()
        // The parsed message shadows the Throwable parameter; when ErrorParser returns null,
        // progress is hidden but no alert appears.
        val error = ErrorParser.getError(error)
        if (error != null) {
            getEmailView.showAlert(error)
        }
    }

    /**
     * Progress is not hidden here, because the social login calls never show it.
     */
    fun handleSocialLoginError(error: Throwable) {
        val msg = ErrorParser.getError(error)
        if (msg != null) {
            // An inactive account is sent to the OTP step instead of showing the error
            if (msg.equals("User is inactive", true)) {
                getEmailView.showOtp()
            } else {
                getEmailView.showAlert(msg)
            }
        }
    }

    fun clearDisposable() {
        // Disposes pending requests so no callback reaches the view after this call; new requests
        // can still be added afterwards.
        compositeDisposable?.clear()
    }
}

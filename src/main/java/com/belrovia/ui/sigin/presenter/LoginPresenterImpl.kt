/*
 * Runs a login screen's network work. It checks connectivity and input, then sends email, Facebook
 * or Instagram login requests, or an Instagram profile lookup, through RxJava on an io thread, and
 * hands results to the LoginView on the main thread. Successful logins store the access token,
 * user, user id and first mobile application id in the application's prefs, then pick the next
 * screen from the user's type and workout stages. Each subscription goes into one shared
 * CompositeDisposable that clearDisposable clears. ErrorParser turns errors into messages, and a
 * few exact messages open email screens instead of an alert.
 */
package com.belrovia.ui.sigin.presenter

import android.content.Context
import android.text.TextUtils

import com.facebook.login.LoginManager
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.common.Validations
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.request.UserRequest
import com.belrovia.network.response.instagram.InstagramUserDetailsResponse
import com.belrovia.network.response.user.SocialLoginResponse
import com.belrovia.network.response.user.UserResponse
import com.belrovia.ui.sigin.LoginView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoginPresenterImpl(val loginView: LoginView, val applicationContext: Context) : LoginPresenter {
    /**
     * Stays null until the first request, so calling clearDisposable before any request does
     * nothing. A cleared CompositeDisposable still accepts new subscriptions, so later requests
     * keep using the same instance.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Looks up the Instagram profile for the token and forwards it to the view. No progress
     * indicator is shown for this call.
     */
    override fun getUserData(token: String) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Reuses the existing container so every in-flight request can be cleared together.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(
                NetworkClient.getInstagramClient()
                    .getInstagramDetails(token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { instagramUserDetailsResponse: InstagramUserDetailsResponse -> handleUserDetailSuccess(instagramUserDetailsResponse) },
                        { error: Throwable -> handleUserDetailError(error) }
                    )
            )
        } else {
            // When offline, no request is made and only the network alert is shown; the same holds
            // for every request method here.
            loginView.showAlert(applicationContext.resources.getString(R.string.network_error))
        }
    }

    private fun handleUserDetailSuccess(instagramUserDetailsResponse: InstagramUserDetailsResponse) {
        loginView.onInstagramUserDetailsSuccess(instagramUserDetailsResponse)
    }

    private fun handleUserDetailError(error: Throwable) {
        val errorMessage = ErrorParser.getError(error)
        // A null message from ErrorParser shows nothing at all.
        errorMessage?.let { loginView.showAlert(it) }
    }

    /**
     * Instagram login shares its success and error handling with Facebook login.
     */
    override fun instagramLogin(instaLoginRequest: InstaLoginRequest) {
        if (NetworkUtils.isNetworkAvailable()) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(
                NetworkClient.getNetworkClient(applicationContext).socialInstagramLogin(instaLoginRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { socialLoginResponse: SocialLoginResponse -> handleSocialLoginResponse(socialLoginResponse) },
                        { error: Throwable -> handleSocialLoginError(error) }
                    )
            )
        } else {
            loginView.showAlert(applicationContext.resources.getString(R.string.network_error))
        }
    }


    override fun socialLogin(socialLoginRequest: FacebookLoginRequest) {
        if (NetworkUtils.isNetworkAvailable()) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(
                NetworkClient.getNetworkClient(applicationContext).socialLogin(socialLoginRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { socialLoginResponse: SocialLoginResponse -> handleSocialLoginResponse(socialLoginResponse) },
                        { error: Throwable -> handleSocialLoginError(error) }
                    )
            )
        } else {
            loginView.showAlert(applicationContext.resources.getString(R.string.network_error))
        }
    }

    /**
     * Checks network first and validation second, so the progress indicator appears only once a
     * request really starts.
     */
    override fun login(email: String, password: String) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (validations(email, password)) {
                loginView.showProgress()
                compositeDisposable = compositeDisposable ?: CompositeDisposable()
                val userRequest = UserRequest(email, password)
                compositeDisposable?.add(
                    NetworkClient.getNetworkClient(applicationContext).login(userRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { result: UserResponse? -> handleUserResponse(result) },
                            { error: Throwable -> handleUserError(error) }
                        )
                )
            }
        } else {
            loginView.showAlert(applicationContext.resources.getString(R.string.network_error))
        }
    }

    /**
     * Stops at the first failing check and shows exactly one alert. For example, an empty email
     * with an empty password shows only email_empty. The password is only checked for emptiness.
     */
    private fun validations(email: String, password: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            loginView.showAlert(applicationContext.resources.getString(R.string.email_empty))
            return false
        } else if (!Validations.isEmailValid(email)) {
            loginView.showAlert(applicationContext.resources.getString(R.string.email_invalid))
            return false
        } else if (TextUtils.isEmpty(password)) {
            loginView.showAlert(applicationContext.resources.getString(R.string.password_empty))
            return false
        }
        return true
    }

    private fun handleUserResponse(userResponse: UserResponse?) {
        // The progress shown at login is hidden whether or not a screen opens below.
        loginView.hideProgress()
        // A null response stores nothing and opens no screen.
        userResponse?.let { user ->
            user.accessToken?.let { Power20Application.prefs!!.accessToken = user.accessToken.id }
            user.user?.let {
                Power20Application.prefs!!.setUser(user.user)
                user.user.id?.let { Power20Application.prefs!!.userId = user.user.id }
                // Only the first entry of userMobileApplications is stored, and only when it and
                // its id are non-null.
                if (!user.user.userMobileApplications.isNullOrEmpty() && user.user.userMobileApplications[0] != null && user.user.userMobileApplications[0].mobile_application_id != null) {
                    Power20Application.prefs!!.applicationId =
                        user.user.userMobileApplications[0].mobile_application_id
                }
            }
            // Since && binds tighter than ||, this reads as (role name non-null and type ADMIN) or
            // type SUPER_ADMIN. A SUPER_ADMIN passes without a role name, while an ADMIN with no
            // role name takes the else branch.
            user.user?.let { list ->
                if (list.user_role?.name != null && list.user_type.equals("ADMIN", ignoreCase = true) || list.user_type.equals(
                        "SUPER_ADMIN",
                        ignoreCase = true
                    )
                ) {
                    // The admin branch marks the session logged in without looking at workout
                    // stages.
                    Power20Application.prefs!!.isLoggedIn = true
                    loginView.launchAdminScreen()
                    Power20Application.prefs!!.isAdminUser = true
                } else {
                    // If userWorkoutStage is null, a non-admin user gets no navigation and
                    // isAdminUser is left as it was.
                    list.userWorkoutStage?.let {
                        Power20Application.prefs!!.isAdminUser = false
                        // With stages present the session is marked logged in; with an empty list
                        // the pregnancy choice opens and isLoggedIn is not set.
                        if (list.userWorkoutStage.isNotEmpty()) {
                            Power20Application.prefs!!.isLoggedIn = true
                            loginView.launchDashboard()
                        } else {
                            loginView.launchChoosePregnancy()
                        }
                    }
                }
            }
        }
    }

    private fun handleUserError(error: Throwable) {
        val message = ErrorParser.getError(error)
        message?.let {
            // The match ignores case. On this branch the progress indicator is not hidden before
            // the verification screen opens, and a null message leaves it showing.
            if (message.equals("User is inactive", ignoreCase = true)) {
                loginView.launchEmailVerification()
            } else {
                loginView.hideProgress()
                loginView.showAlert(message)
            }
        }
    }

    /**
     * Handles both Facebook and Instagram logins. All storing and navigation depend on a non-null
     * accessToken. Unlike handleUserResponse, there is no admin branch, isAdminUser is never
     * written and progress is not touched.
     */
    fun handleSocialLoginResponse(socialLoginResponse: SocialLoginResponse) {
        socialLoginResponse.accessToken?.let { accessToken ->
            accessToken.let { Power20Application.prefs!!.accessToken = it.id }
            socialLoginResponse.user?.let { user ->
                Power20Application.prefs!!.setUser(user)
                user.id?.let { Power20Application.prefs!!.userId = user.id }
                if (!user.userMobileApplications.isNullOrEmpty() && user.userMobileApplications[0] != null && user.userMobileApplications[0].mobile_application_id != null) {
                    Power20Application.prefs!!.applicationId =
                        user.userMobileApplications[0].mobile_application_id
                }
            }
            // Chooses between the dashboard and the pregnancy screen in the same way as the email
            // path.
            socialLoginResponse.user?.let { user ->
                user.userWorkoutStage?.let { userWorkoutStage ->
                    if (userWorkoutStage.isNotEmpty()) {
                        Power20Application.prefs!!.isLoggedIn = true
                        loginView.launchDashboard()
                    } else {
                        loginView.launchChoosePregnancy()
                    }
                }
            }
        }
    }

    fun handleSocialLoginError(error: Throwable) {
        val message = ErrorParser.getError(error)
        // These comparisons are exact and case-sensitive, unlike the one in handleUserError. Both
        // messages lead to the get-email screen.
        if (message != null && message == "Email id is mandatory") {
            loginView.launchGetEmailScreen()
        } else if (message != null && message == "User is inactive") {
            loginView.launchGetEmailScreen()
        } else {
            // Any other error logs out the Facebook session, even after an Instagram login, before
            // the alert is shown.
            LoginManager.getInstance().logOut()
            message?.let { loginView.showAlert(it) }
        }
    }

    /**
     * Disposes every pending request so its callbacks no longer reach the view, while keeping the
     * container usable.
     */
    fun clearDisposable() {
        compositeDisposable?.clear()
    }
}

/*
 * Runs the two-step Instagram sign-in for a view. getUserData fetches the Instagram profile with a
 * token, keeps it and hands it to the view; instagramLogin then sends a login request to the app's
 * backend. Both requests run on the io scheduler and deliver results on the Android main thread,
 * so the handlers can touch the view directly. On success the handler saves the token, user and
 * ids in Power20Application.prefs and picks the next screen. Two specific backend errors make the
 * view ask for an email with the saved profile, so getUserData must have succeeded before
 * instagramLogin fails, or reading the unset profile throws.
 */
package com.belrovia.ui.sigin.instagram.presenter

import android.content.Context

import com.belrovia.R
import com.belrovia.Power20Application
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.response.instagram.InstagramUserDetailsResponse
import com.belrovia.network.response.user.SocialLoginResponse
import com.belrovia.ui.sigin.instagram.InstagramLoginView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class InstagramLoginPresenterImpl(private val instagramLoginView: InstagramLoginView,
                                  private val context: Context) : InstagramLoginPresenter {

    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Set only in handleUserDetailSuccess and read only in handleSocialLoginError.
     */
    private lateinit var instagramUserDetails : InstagramUserDetailsResponse

    override fun getUserData(token: String) {
        if (NetworkUtils.isNetworkAvailable()) {
            instagramLoginView.showProgress()
            // One container is kept for every request, so clear() reaches all of them.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getInstagramClient().getInstagramDetails(token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleUserDetailSuccess, this::handleUserDetailError))
        } else {
            // When offline, no progress is shown and no request is made.
            instagramLoginView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    // instagram login
    override fun instagramLogin(instaLoginRequest: InstaLoginRequest) {
        if (NetworkUtils.isNetworkAvailable()) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            // Unlike getUserData, this request neither shows nor hides progress.
            compositeDisposable?.add(NetworkClient.getNetworkClient(context).socialInstagramLogin(instaLoginRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleSocialLoginResponse, this::handleSocialLoginError))
        } else {
            instagramLoginView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    /**
     * Does nothing at all when the response has no access token.
     */
    fun handleSocialLoginResponse(socialLoginResponse: SocialLoginResponse) {
        if (socialLoginResponse.accessToken != null) {
            if (socialLoginResponse.accessToken != null) {
                Power20Application.prefs!!.accessToken = socialLoginResponse.accessToken!!.id
            }

            if (socialLoginResponse.user != null) {
                Power20Application.prefs!!.setUser(socialLoginResponse.user)

                if (socialLoginResponse.user!!.id != null) {
                    Power20Application.prefs!!.userId = socialLoginResponse.user!!.id
                }

                // Only the first mobile application's id is saved; a missing, empty or null list
                // leaves applicationId unchanged.
                if (socialLoginResponse.user!!.userMobileApplications != null && socialLoginResponse.user!!.userMobileApplications!!.isNotEmpty() && socialLoginResponse.user!!.userMobileApplications!![0] != null && socialLoginResponse.user!!.userMobileApplications!![0].mobile_application_id != null) {
                    Power20Application.prefs!!.applicationId = socialLoginResponse.user!!.userMobileApplications!![0].mobile_application_id
                }

            }

            // A non-empty workout stage list marks the user logged in and opens the dashboard,
            // while an empty one opens the pregnancy choice. A null user or stage list leaves the
            // screen where it is.
            if (socialLoginResponse.user != null && socialLoginResponse.user!!.userWorkoutStage != null) {
                if (socialLoginResponse.user!!.userWorkoutStage!!.isNotEmpty()) {
                    Power20Application.prefs!!.isLoggedIn = true
                    instagramLoginView.launchDashboard()
                } else {
                    instagramLoginView.launchChoosePregnancy()
                }
            }
        }
    }

    fun handleSocialLoginError(error: Throwable) {
        val errorMsg = ErrorParser.getError(error)

        // Both listed messages lead to the same email prompt with the stored Instagram profile.
        // Any other message becomes an alert, and a null message shows nothing.
        if (errorMsg != null && errorMsg == "Email id is mandatory") {
            instagramLoginView.getEmail(instagramUserDetails)
        } else if (errorMsg != null && errorMsg == "User is inactive") {
            instagramLoginView.getEmail(instagramUserDetails)
        } else if (errorMsg != null) {
            instagramLoginView.showAlert(errorMsg)
        }
    }


    private fun handleUserDetailSuccess(instagramUserDetailsResponse: InstagramUserDetailsResponse){
        instagramLoginView.hideProgress()
        instagramLoginView.userDetailSuccess(instagramUserDetailsResponse)
        // The profile is stored only after the view has received it.
        instagramUserDetails = instagramUserDetailsResponse
    }

    private fun handleUserDetailError(error : Throwable){
        instagramLoginView.hideProgress()
        // If the error yields no message, progress is hidden and no alert appears.
        ErrorParser.getError(error)?.let { instagramLoginView.showAlert(it) }
    }

    fun clear() {
        // Does nothing if neither request has been started yet.
        compositeDisposable?.clear()
    }
}

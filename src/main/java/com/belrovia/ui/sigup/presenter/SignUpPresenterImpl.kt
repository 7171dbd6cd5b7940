/*
 * Presenter for the sign-up screen: it checks connectivity, validates the form, and sends either
 * an email sign-up or a Facebook social login through NetworkClient. Each request runs on the IO
 * scheduler and its result is delivered on the main thread, where it becomes calls on SignUpView.
 * A successful social login writes the token, user, user id and first mobile application id into
 * the app's prefs, then picks the next screen from the user's workout stage. All subscriptions
 * share one lazily created CompositeDisposable, which clear() cancels.
 */
package com.belrovia.ui.sigup.presenter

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
import com.belrovia.network.request.SignupRequest
import com.belrovia.network.response.SignUpResponse
import com.belrovia.network.response.user.SocialLoginResponse
import com.belrovia.network.response.user.UserResponse
import com.belrovia.ui.sigup.SignUpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SignUpPresenterImpl(val signUpView: SignUpView, val context: Context) : SignUpPresenter {

  /**
   * Created on the first request and reused afterwards; clear() empties it without nulling it, so
   * later requests add to the same set.
   */
  private var compositeDisposable: CompositeDisposable? = null
  private var email: String? = null
  private var password: String? = null

  override fun signup(firstName: String, email: String, password: String, emailOptIn: Boolean) {

    // When offline, only the network_error alert is shown and the form is not validated.
    if (NetworkUtils.isNetworkAvailable()) {
      this.email = email
      this.password = password
      // A failed check has already shown its own alert, so no progress indicator is started.
      if (validations(firstName, email, password)) {
        signUpView.showProgress()
        compositeDisposable = compositeDisposable ?: CompositeDisposable()
        val signupRequest = SignupRequest(firstName,email, password,emailOptIn)
        // subscribeOn puts the call on IO whatever its position, while observeOn makes both
        // callbacks run on the main thread where the view can be touched.
        compositeDisposable?.add(
          NetworkClient.getNetworkClient(context)
            .signUp(signupRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe( this::handleUserResponse, this::handleUserError)
        )
      }
    } else {
      val msg = context.resources.getString(R.string.network_error)
      signUpView.showAlert(msg)
    }
  }

  /**
   * The response body is not read; only success is reported to the view.
   */
  private fun handleUserResponse(signUpResponse: SignUpResponse) {
    signUpView.onSignupSuccess()
  }


  /**
   * Each write is guarded, so a null token, user or user id leaves the earlier prefs value in
   * place.
   */
  private fun handleLoginSuccess(userResponse: UserResponse?) {
    userResponse?.let { user ->
      user.accessToken?.let { Power20Application.prefs!!.accessToken = it.id }
      user.user?.let {
        Power20Application.prefs!!.setUser(it)
        it.id?.let { Power20Application.prefs!!.userId = it }

        // Only the first entry counts: with two applications the first one's id is stored, and
        // with an empty list nothing is.
        if (it.userMobileApplications != null && it.userMobileApplications?.size!! > 0 &&
          it.userMobileApplications!![0] != null && it.userMobileApplications!![0].mobile_application_id != null
        ) {
          Power20Application.prefs!!.applicationId = it.userMobileApplications!![0].mobile_application_id
        }
      }
    }
  }

  /**
   * When the parser yields null, the view is left unchanged.
   */
  private fun handleLoginFail(error: Throwable) {
    val msg = ErrorParser.getError(error)
    if (msg != null) {
      signUpView.hideProgress()
      signUpView.showAlert(msg)
    }
  }

  /**
   * When the parser yields null, no alert is shown and the progress indicator is not hidden.
   */
  private fun handleUserError(error: Throwable) {
    val msg = ErrorParser.getError(error)
    if (msg != null) {
      signUpView.hideProgress()
      signUpView.showAlert(msg)
    }
  }

  /**
   * Checks run in order and stop at the first failure, so only one alert appears; an empty name
   * with a bad email shows only firstname_empty.
   */
  private fun validations(first_name: String, email: String, password: String): Boolean {
    if (TextUtils.isEmpty(first_name)) {
      val msg = context.resources.getString(R.string.firstname_empty)
      signUpView.showAlert(msg)
      return false
    }

    if (TextUtils.isEmpty(email)) {
      val msg = context.resources.getString(R.string.email_empty)
      signUpView.showAlert(msg)
      return false
    }

    // The format check runs only after the email is known to be non-empty.
    if (!Validations.isEmailValid(email)) {
      val msg = context.resources.getString(R.string.email_invalid)
      signUpView.showAlert(msg)
      return false
    }

    // The password is only checked for emptiness here.
    if (TextUtils.isEmpty(password)) {
      val msg = context.resources.getString(R.string.password_empty)
      signUpView.showAlert(msg)
      return false
    }

    return true
  }

  /**
   * Unlike signup, this shows no progress and does no validation.
   */
  public override fun socialLogin(socialLoginRequest: FacebookLoginRequest) {

    if (NetworkUtils.isNetworkAvailable()) {
      compositeDisposable = compositeDisposable ?: CompositeDisposable()
      compositeDisposable?.add(
        NetworkClient.getNetworkClient(this.context).socialLogin(socialLoginRequest)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io()).subscribe(this::handleSocialLoginResponse, this::handleSocialLoginError)
      )
    } else {
      val msg = this.context.resources.getString(R.string.network_error)
      this.signUpView.showAlert(msg)
    }
  }

  fun handleSocialLoginResponse(socialLoginResponse: SocialLoginResponse) {
    // With a null access token nothing is stored and no screen is launched.
    if (socialLoginResponse.accessToken != null) {
      if (socialLoginResponse.accessToken != null) {
        Power20Application.prefs!!.accessToken = socialLoginResponse.accessToken!!.id
      }

      if (socialLoginResponse.user != null) {
        Power20Application.prefs!!.setUser(socialLoginResponse.user)

        if (socialLoginResponse.user!!.id != null) {
          Power20Application.prefs!!.userId = socialLoginResponse.user!!.id
        }

        if (socialLoginResponse.user!!.userMobileApplications != null &&
          !socialLoginResponse.user!!.userMobileApplications!!.isEmpty() &&
          socialLoginResponse.user!!.userMobileApplications!![0] != null &&
          socialLoginResponse.user!!.userMobileApplications!![0].mobile_application_id != null
        ) {
          Power20Application.prefs!!.applicationId = socialLoginResponse.user!!.userMobileApplications!![0].mobile_application_id
        }
      }
      // Users who already have a workout stage go straight to the dashboard
      if (socialLoginResponse.user != null && socialLoginResponse.user!!.userWorkoutStage != null) {
        // A non-empty stage list sets isLoggedIn before the dashboard opens; an empty list opens
        // the pregnancy choice and leaves isLoggedIn unchanged.
        if (!socialLoginResponse.user!!.userWorkoutStage!!.isEmpty()) {
          Power20Application.prefs!!.isLoggedIn = true
          this.signUpView.launchDashboard()
        } else {
          this.signUpView.launchChoosePregnancy()
        }
      }
    }
  }

  fun handleSocialLoginError(error: Throwable) {


    val msg = ErrorParser.getError(error)
    // Messages are matched exactly, and both listed messages lead to the email screen.
    if (msg != null && msg == "Email id is mandatory") {

      this.signUpView.launchGetEmailScreen()
    } else if (msg != null && msg == "User is inactive") {

      this.signUpView.launchGetEmailScreen()
    } else {
      // The Facebook session is logged out even when no message could be parsed.
      LoginManager.getInstance().logOut()
      if (msg != null) {
        this.signUpView.showAlert(msg)
      }
    }
  }

  fun clear() {
    // One set holds every request started here, so this clears them all.
    compositeDisposable?.clear()
  }
}

/*
 * Signs the user in with email and password, Facebook or Instagram, then opens the screen that
 * fits the result. The activity acts as the LoginView for a LoginPresenterImpl built in onCreate:
 * buttons pass credentials or social profile data to the presenter, and the presenter answers
 * through the overridden view methods. The Facebook login runs in a fixed order. A button press
 * creates the CallbackManager and registers the callback. onActivityResult then forwards the login
 * result to that manager, and onSuccess starts a Graph /me request whose profile becomes a
 * FacebookLoginRequest.
 */
package com.belrovia.ui.sigin

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.belrovia.BuildConfig
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.response.instagram.InstagramUserDetailsResponse
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.admin.workoutstage.WorkoutStagesActivity
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity
import com.belrovia.ui.choosepreganency.ChoosePreganencyStage
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.emailverification.EmailVerificationActivity
import com.belrovia.ui.forgotpassword.ForgotPasswordActivity
import com.belrovia.ui.sigin.email.GetEmailActivity
import com.belrovia.ui.sigin.instagram.InstagramLoginActivity
import com.belrovia.ui.sigin.presenter.LoginPresenterImpl
import java.util.Arrays
import kotlinx.android.synthetic.main.activity_sigin.*
import org.json.JSONException

class LoginActivity : BaseActivity(), LoginView {

    /**
     * Stays null until the first Facebook button press; onActivityResult uses a safe call, so
     * results that arrive before then skip it.
     */
    var callbackManager: CallbackManager? = null

    private lateinit var presenter: LoginPresenterImpl
    private val GET_EMAIL_CODE = 101
    private val INSTAGRAM_LOGIN_CODE = 102
    /**
     * Copied into the Instagram login request as its email; it starts as an empty string.
     */
    var emailId: String = ""

    override fun launchAdminScreen() {
        val intent=Intent(this, WorkoutStagesActivity::class.java)
        launchActivityAsNewTask(intent)
    }

    override fun launchEmailVerification() {
        val intent=Intent(this, EmailVerificationActivity::class.java)
        // Reads the fields as they are when the presenter calls back, not when sign-in was
        // pressed.
        intent.putExtra(IntentConstants.EMAIL, email.text.toString())
        intent.putExtra(IntentConstants.PASSWORD, password.text.toString())
        launchActivityAsNewTask(intent)
    }

    override fun launchChoosePregnancy() {
        val intent:Intent
        // Chosen by build constant: only "prenatalfree" opens ChoosePreganencyStage;
        // "beginnerWorkout" and any other value, such as "FullbodyWorkout", fall through to
        // FirstLevelActivity.
        intent = when (BuildConfig.WORKOUT_TYPE) {
            "beginnerWorkout" -> {

                Intent(this, FirstLevelActivity::class.java)
            }
            "prenatalfree" -> {
                Intent(this, ChoosePreganencyStage::class.java)
            }
            else -> {
                Intent(this, FirstLevelActivity::class.java)
            }
        }
        launchActivityAsNewTask(intent)
    }

    override fun hideProgress() {
        progress.visibility = View.GONE

    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sigin)

        rlFbButton.setOnClickListener {
            callFacebookLogin()
        }
        rlInsta.setOnClickListener {
            var intent=Intent(this, InstagramLoginActivity::class.java)
            startActivityForResult(intent,INSTAGRAM_LOGIN_CODE)
        }

        back.setOnClickListener { onBackPressed() }
        // Assigned after the listeners are set but still inside onCreate, so the lateinit
        // presenter exists before any click can be handled.
        presenter = LoginPresenterImpl(this, applicationContext)
        signin.setOnClickListener { presenter.login(email.text.toString(), password.text.toString()) }
        forgot_password.setOnClickListener {
            val intent=Intent(this, ForgotPasswordActivity::class.java)
            launchActivity(intent)
        }
        // Only the "FullbodyWorkout" build hides the welcome text; every other value shows it.
        if (BuildConfig.WORKOUT_TYPE == "FullbodyWorkout") {
            tv_welcomeback_text?.visibility = View.GONE
        } else {
            tv_welcomeback_text?.visibility = View.VISIBLE

        }
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun launchDashboard() {
        val intent=Intent(this, DashboardActivity::class.java)
        launchActivityAsNewTask(intent)
    }

    override fun onInstagramUserDetailsSuccess(instagramUserDetailsResponse: InstagramUserDetailsResponse) {
        // The Instagram user id goes into the constructor and the username becomes first_name; the
        // email comes from emailId.
        val loginRequest = InstaLoginRequest(instagramUserDetailsResponse.data.id)
        loginRequest.email = emailId
        loginRequest.first_name = instagramUserDetailsResponse.data.username
        loginRequest.login_type = "instagram"
        presenter.instagramLogin(loginRequest)
    }

    private fun callFacebookLogin() {

        if (BuildConfig.WORKOUT_TYPE == "beginnerWorkout") {
            // All three branches set WEB_VIEW_ONLY, so every build uses the same login behavior.
            LoginManager.getInstance().loginBehavior = LoginBehavior.WEB_VIEW_ONLY

        } else if (BuildConfig.WORKOUT_TYPE == "prenatalfree") {
            LoginManager.getInstance().loginBehavior = LoginBehavior.WEB_VIEW_ONLY
        } else {
            LoginManager.getInstance().loginBehavior = LoginBehavior.WEB_VIEW_ONLY
        }

        // A new manager is made on each press, and the callback below is registered on it, so
        // onActivityResult always forwards to the latest one.
        callbackManager = CallbackManager.Factory.create()

        // Asks for public_profile and email, but the Graph response can still lack email, which
        // graphLoginRequest handles.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                graphLoginRequest(false)
            }

            override fun onCancel() {
                // Logging out clears the current Facebook session, so the next press starts a
                // fresh login.
                LoginManager.getInstance().logOut()
                Log.d(TAG, "Facebook onCancel.")
            }

            override fun onError(error: FacebookException) {
                Log.d(TAG, "Facebook onError.")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded here, including the Instagram request code 102; this forward
        // is how the Facebook callback receives the login result.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun onSiginbtnClick(view: View) {
        // Opens the dashboard with a plain startActivity, with no login and no new task.
        startActivity(Intent(this, DashboardActivity::class.java))
    }


    /**
     * get user facebook details and prepare our sign in request
     */
    protected fun graphLoginRequest(isEmailPresent: Boolean) {
        // Read after onSuccess, so it is the token that the just-finished login produced.
        val accessToken = AccessToken.getCurrentAccessToken()
        val request = GraphRequest.newMeRequest(
                accessToken,
                GraphRequest.GraphJSONObjectCallback { `object`, response ->
                    try {
                        // With email, the request carries it and is_email_verified is true.
                        // Without it, for example {"id":"7","first_name":"Ana"}, email is set to
                        // "" and the verified flag is left unset.
                        if (`object`.has("email")) {
                            val loginrequest = FacebookLoginRequest(`object`.getString("id"))
                            loginrequest.email = `object`.getString("email")
                            loginrequest.login_type = "facebook"

                            if (`object`.has("first_name")) {
                                loginrequest.first_name = `object`.getString("first_name")
                            }
                            loginrequest.is_email_verified = true
                            presenter.socialLogin(loginrequest)
                        } else {

                            val loginrequest = FacebookLoginRequest(`object`.getString("id"))
                            loginrequest.login_type = "facebook"

                            if (`object`.has("first_name")) {
                                loginrequest.first_name = `object`.getString("first_name")
                            }
                            loginrequest.email = ""
                            presenter.socialLogin(loginrequest)

                        }
                    } catch (e: JSONException) {
                        // A missing "id" throws here, and no login request reaches the presenter.
                        e.printStackTrace()
                    }
                })
        val parameters = Bundle()
        // Only id, email and first_name are read from this field list.
        parameters.putString("fields", "id,name, first_name, last_name, gender, picture, link,email,birthday")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Fetches the Facebook profile again and passes a request without an email to GetEmailActivity
     * as the "FB_DETAILS" extra, with "LOGIN_TYPE" set to "facebook".
     */
    override fun launchGetEmailScreen() {
        val accessToken = AccessToken.getCurrentAccessToken()
        val request = GraphRequest.newMeRequest(
                accessToken,
                GraphRequest.GraphJSONObjectCallback { `object`, response ->
                    try {

                        val fbLoginRequest = FacebookLoginRequest(`object`.getString("id"))
                        fbLoginRequest.login_type = "facebook"
                        if (`object`.has("first_name")) {
                            fbLoginRequest.first_name = `object`.getString("first_name")
                        }

                        // The lambda is not an object expression, so this still refers to the
                        // activity.
                        val intent = Intent(this, GetEmailActivity::class.java)
                        intent.putExtra("LOGIN_TYPE", "facebook")
                        intent.putExtra("FB_DETAILS", fbLoginRequest)
                        startActivity(intent)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                })
        val parameters = Bundle()
        parameters.putString("fields", "id,name, first_name, last_name, gender, picture, link,email,birthday")
        request.parameters = parameters
        request.executeAsync()
    }



    companion object {
        /**
         * Tag for the Facebook cancel and error logs.
         */
        private val TAG = LoginActivity::class.java.simpleName
    }


    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clearDisposable()
        super.onDestroy()
    }
}

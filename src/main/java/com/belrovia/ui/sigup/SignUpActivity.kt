/*
 * Runs the sign-up screen: it hands the typed name, email, password and opt-in flag to a presenter
 * and offers Facebook and Instagram sign-up instead. The presenter answers through the SignUpView
 * methods here, which show or hide progress, show alerts and open the next screen. The Facebook
 * path runs in order: callFacebookLogin creates callbackManager and starts login, onActivityResult
 * forwards the login result to it, and a successful login runs graphLoginRequest.
 * graphLoginRequest builds a FacebookLoginRequest from the profile and passes it to
 * presenter.socialLogin. The presenter is created in onCreate and cleared in onDestroy.
 */
package com.belrovia.ui.sigup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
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
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity
import com.belrovia.ui.choosepreganency.ChoosePreganencyStage
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.emailverification.EmailVerificationActivity
import com.belrovia.ui.myaccount.WebViewActivity
import com.belrovia.ui.sigin.email.GetEmailActivity
import com.belrovia.ui.sigin.instagram.InstagramLoginActivity
import com.belrovia.ui.sigup.presenter.SignUpPresenterImpl

import java.util.Arrays

import kotlinx.android.synthetic.main.activity_signup.*

import org.json.JSONException

class SignUpActivity : BaseActivity(), SignUpView {

    /** Each SignUpActivity has its own presenter, made in onCreate. */
    private lateinit var presenter: SignUpPresenterImpl

    /**
     * Stays null until the first Facebook tap, so onActivityResult forwards results only after
     * that.
     */
    var callbackManager: CallbackManager? = null
    var emailId: String = ""

    private val GET_EMAIL_CODE = 101
    /**
     * Request code for the Instagram screen; its result reaches onActivityResult, which here only
     * forwards results to callbackManager.
     */
    private val INSTAGRAM_LOGIN_CODE = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        presenter = SignUpPresenterImpl(this, applicationContext)

        // The link covers the text from the first "terms" up to, but not including, the first "."
        // in the string. So the resource must contain "terms" before a "." or setSpan gets a bad
        // range. For example, "terms" at 10 and "." at 22 make characters 10 to 21 clickable.
        val TandCString = getString(R.string.TermsandCondition)
        var startIndexOfLink = TandCString.indexOf("terms")
        var endIndexOfLink = TandCString.indexOf(".")

        back.setOnClickListener { onBackPressed() }

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                var intent = Intent(this@SignUpActivity, WebViewActivity::class.java)
                intent.putExtra("url", "https://workout-app.example/terms/")
                startActivity(intent)
            }

            // super applies the default link styling, such as underline and link colour, and then
            // the colour is forced to blue.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLUE
            }
        }

        val text = SpannableString(TandCString)
        text.setSpan(
            clickableSpan,
            startIndexOfLink,
            endIndexOfLink,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        signup_text.text = text
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        signup_text.movementMethod = LinkMovementMethod.getInstance()

        // Raw field text goes to the presenter unchanged, so any trimming or validation is left to
        // it.
        signup.setOnClickListener {
            presenter.signup(
                first_name.text.toString(),
                email.text.toString(),
                password.text.toString(),
                email_opt_in.isChecked()
            )
        }

        //Signup with facebook
        rlFacebook.setOnClickListener {
            callFacebookLogin()
        }

        //Signup with instagram
        rlInstaLogin.setOnClickListener {
            var intent = Intent(this, InstagramLoginActivity::class.java)
            startActivityForResult(intent, INSTAGRAM_LOGIN_CODE)
        }

        // Build-time constant: only the "FullbodyWorkout" build hides the welcome-back text.
        if (BuildConfig.WORKOUT_TYPE == "FullbodyWorkout") {
            tv_welcomeback_text.visibility = View.GONE
        } else {
            tv_welcomeback_text.visibility = View.VISIBLE

        }
    }

    /**
     * The presenter is cleared before the activity itself is torn down.
     */
    override fun onDestroy() {
        presenter.clear()
        super.onDestroy()
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    /**
     * Every build type ends up with WEB_VIEW_ONLY login behaviour on the shared LoginManager.
     */
    private fun callFacebookLogin() {
        if (BuildConfig.WORKOUT_TYPE == "beginnerWorkout") {
            var loginManager = LoginManager.getInstance()
            loginManager.loginBehavior = LoginBehavior.WEB_VIEW_ONLY
        } else if (BuildConfig.WORKOUT_TYPE == "prenatalfree") {
            var loginManager = LoginManager.getInstance()
            loginManager.loginBehavior = LoginBehavior.WEB_VIEW_ONLY
        } else {
            var loginManager = LoginManager.getInstance()
            loginManager.loginBehavior = LoginBehavior.WEB_VIEW_ONLY
        }

        // A new CallbackManager is made on each tap and replaces the previous one. Registering the
        // callback right after starting login still works, because the result arrives later
        // through onActivityResult.
        callbackManager = CallbackManager.Factory.create()

        // Set permissions
        LoginManager.getInstance().logInWithReadPermissions(
            this, Arrays.asList(
                "public_profile", "email"
            )
        )
        // On success the profile is fetched with the current access token. On cancel the user is
        // logged out so no partial Facebook session remains.
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    graphLoginRequest()
                }

                override fun onCancel() {
                    LoginManager.getInstance().logOut()
                }

                override fun onError(error: FacebookException) {
                }
            })
    }

    /**
     * Every result, including the one for INSTAGRAM_LOGIN_CODE, is handed to callbackManager once
     * it exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (callbackManager != null) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /*
 * Graph API request to fetch user profile information
 */
    protected fun graphLoginRequest() {
        // Asks the Graph API for the logged-in user's own profile; the lambda runs when the
        // response arrives.
        val accessToken = AccessToken.getCurrentAccessToken()

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { jsonObject, response ->
            try {
                // If Facebook returns an email, it is used and marked verified. Otherwise the
                // presenter gets an empty email, and is_email_verified is left untouched.
                if (jsonObject.has("email")) {
                    val facebookId = jsonObject.getString("id")
                    var loginFb = FacebookLoginRequest(facebookId)
                    loginFb.email = jsonObject.getString("email")
                    loginFb.login_type = "facebook"
                    if (jsonObject.has("first_name"))
                        loginFb.first_name = jsonObject.getString("first_name")
                    loginFb.is_email_verified = true
                    presenter.socialLogin(loginFb)
                } else {
                    val facebookId = jsonObject.getString("id")
                    var loginFb = FacebookLoginRequest(facebookId)
                    loginFb.login_type = "facebook"
                    if (jsonObject.has("first_name"))
                        loginFb.first_name = jsonObject.getString("first_name")
                    loginFb.email = ""
                    presenter.socialLogin(loginFb)
                }
            } catch (e: JSONException) {
                // A JSON error, such as a missing "id", is only printed, and nothing reaches the
                // presenter.
                e.printStackTrace()
            }
        }
        // These fields are requested from the Graph API; only id, first_name and email are read
        // back.
        val parameters = Bundle()
        parameters.putString(
            "fields",
            "id,name, first_name, last_name, gender, picture, link,email,birthday"
        )
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Called by the presenter to collect an email. It fetches the profile again and opens
     * GetEmailActivity with the Facebook id and first name in FB_DETAILS. The screen is started
     * without asking for a result.
     */
    override fun launchGetEmailScreen() {
        val accessToken = AccessToken.getCurrentAccessToken()

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { jsonObject, response ->
            try {
                val facebookId = jsonObject.getString("id")
                var loginFb = FacebookLoginRequest(facebookId)
                loginFb.login_type = "facebook"
                if (jsonObject.has("first_name"))
                    loginFb.first_name = jsonObject.getString("first_name")
                // this here is the activity, because the Graph callback lambda has no receiver of
                // its own.
                var intent = Intent(this, GetEmailActivity::class.java)
                intent.putExtra("LOGIN_TYPE", "facebook")
                intent.putExtra("FB_DETAILS", loginFb)
                startActivity(intent)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val parameters = Bundle()
        parameters.putString(
            "fields",
            "id,name, first_name, last_name, gender, picture, link,email,birthday"
        )
        request.parameters = parameters
        request.executeAsync()
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * Email and password are read again from the input fields and sent to the verification screen.
     */
    override fun onSignupSuccess() {
        val intent = Intent(this, EmailVerificationActivity::class.java)
        intent.putExtra(IntentConstants.EMAIL, email.text.toString())
        intent.putExtra(IntentConstants.PASSWORD, password.text.toString())
        launchActivityAsNewTask(intent)
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun launchDashboard() {
        val intent = Intent(this, DashboardActivity::class.java)
        launchActivityAsNewTask(intent)
    }

    /**
     * Only the "prenatalfree" build goes to ChoosePreganencyStage. "beginnerWorkout" and every
     * other build go to FirstLevelActivity.
     */
    override fun launchChoosePregnancy() {
        val intent = when {
            BuildConfig.WORKOUT_TYPE == "beginnerWorkout" -> {

                Intent(this, FirstLevelActivity::class.java)
            }
            BuildConfig.WORKOUT_TYPE == "prenatalfree" -> {
                Intent(this, ChoosePreganencyStage::class.java)
            }
            else -> Intent(this, FirstLevelActivity::class.java)

        }
        launchActivityAsNewTask(intent)
    }

}

/*
 * Shows the same sign-up layout with a simpler flow driven by public methods that take a View, the
 * signature Android uses for onClick handlers declared in a layout. Sign-up goes straight to the
 * dashboard. Facebook login callbacks only write to the log. onActivityResult stores an email
 * returned by the email or Instagram screens in emailId, and graphLoginRequest chooses its branch
 * based on that email.
 */
package com.belrovia.ui.sigup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.belrovia.R
import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.sigin.email.GetEmailActivity
import com.belrovia.ui.sigin.instagram.InstagramLoginActivity

import java.util.Arrays

import org.json.JSONException

class signUp : AppCompatActivity() {

    /**
     * Created on the Facebook tap; onActivityResult forwards to it only when it is set.
     */
    var callbackManager: CallbackManager? = null
    /**
     * Filled from the "EMAIL" extra of a successful result, and read by graphLoginRequest when
     * isEmailPresent is true.
     */
    var emailId: String = ""

    private val GET_EMAIL_CODE = 101
    private val INSTAGRAM_LOGIN_CODE = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
    }


    /**
     * Opens the dashboard without reading any input.
     */
    fun onSignUpClick(view: View) {
        startActivity(Intent(this, DashboardActivity::class.java))
    }


    fun onFacebookClick(view: View) {
        callFacebookLogin()
    }

    fun onInstaGramClick(view: View) {
        startActivityForResult(Intent(this, InstagramLoginActivity::class.java), INSTAGRAM_LOGIN_CODE)
    }

    /**
     * Each of the three callbacks only logs under the tag "MainActivity"; none of them starts a
     * Graph request.
     */
    private fun callFacebookLogin() {
        val loginManager = LoginManager.getInstance()
        loginManager.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY)

        callbackManager = CallbackManager.Factory.create()

        // Set permissions
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {

                override fun onSuccess(loginResult: LoginResult) {
                    Log.d("MainActivity", "Facebook login success.")
                }

                override fun onCancel() {
                    Log.d("MainActivity", "Facebook onCancel.")
                }

                override fun onError(error: FacebookException) {
                    Log.d("MainActivity", "Facebook onError.")
                }
            })
    }

    /**
     * A GET_EMAIL_CODE success stores the typed email and repeats the Graph request with
     * isEmailPresent true. An Instagram success only stores the email. In both cases a missing
     * "EMAIL" extra throws NullPointerException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GET_EMAIL_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                emailId = data?.getStringExtra("EMAIL") ?: throw NullPointerException()
                graphLoginRequest(true)
            }
        } else if (requestCode == INSTAGRAM_LOGIN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                emailId = data?.getStringExtra("EMAIL") ?: throw NullPointerException()
            }
        }

        // Runs after this activity's own handling, for every request code.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /*
 * Graph API request to fetch user profile information
 */
    protected fun graphLoginRequest(isEmailPresent: Boolean) {
        val accessToken = AccessToken.getCurrentAccessToken()

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { jsonObject, response ->
            try {
                // Three cases follow. An email from GetEmailActivity wins, then the profile's own
                // email. With neither, GetEmailActivity is opened for a result, and that result
                // comes back here through the GET_EMAIL_CODE branch with isEmailPresent set to
                // true.
                if (isEmailPresent) {
                    val facebookId = jsonObject.getString("id")
                    var loginFb = FacebookLoginRequest(facebookId)
                    loginFb.email = emailId
                    loginFb.login_type = "facebook"
                    if (jsonObject.has("first_name"))
                        loginFb.first_name = jsonObject.getString("first_name")
                } else if (jsonObject.has("email")) {
                    val facebookId = jsonObject.getString("id")
                    var loginFb = FacebookLoginRequest(facebookId)
                    loginFb.email = jsonObject.getString("email")
                    loginFb.login_type = "facebook"
                    if (jsonObject.has("first_name"))
                        loginFb.first_name = jsonObject.getString("first_name")
                } else {
                    val intent = Intent(this, GetEmailActivity::class.java)
                    startActivityForResult(intent, GET_EMAIL_CODE)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // The same field list as the other sign-up screen; only id, first_name and email are read.
        val parameters = Bundle()
        parameters.putString(
            "fields",
            "id,name, first_name, last_name, gender, picture, link,email,birthday"
        )
        request.parameters = parameters
        request.executeAsync()
    }


}

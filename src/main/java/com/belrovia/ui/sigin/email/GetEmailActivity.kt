/*
 * A screen that collects an email address, and then a one-time code, for a user signing in through
 * Facebook or Instagram. On Continue, the activity reads the login type from its launching intent.
 * It builds a request from the social details serialized in that intent and hands it to the
 * presenter. The presenter is given this activity as its view, so results come back through the
 * overridden methods. The Continue button's label also serves as state: after showOtp, the same
 * button submits the code instead of the email.
 */
package com.belrovia.ui.sigin.email

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.facebook.login.LoginManager
import com.belrovia.BuildConfig
import com.belrovia.R
import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.response.instagram.InstagramUserDetailsResponse
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity
import com.belrovia.ui.choosepreganency.ChoosePreganencyStage
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.sigin.email.presenter.GetEmailPresenterImpl

class GetEmailActivity : BaseActivity(), GetEmailView {

    /**
     * Both lateinit fields are set only in callFbLogin or callInstaLogin. Reading either before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var facebookLoginRequest: FacebookLoginRequest
    lateinit var instagramUserDetailsResponse: InstagramUserDetailsResponse
    /**
     * If this is still false when the screen is destroyed, the Facebook session is logged out.
     */
    var isEmailProvided = false

    lateinit var presenter: GetEmailPresenterImpl
    override fun startResetPassword() {
    }

    /**
     * Progress and the form container always swap visibility, so only one of them shows at a time;
     * hideProgress reverses this.
     */
    override fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.container).visibility = View.GONE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun showAlert(message: String) {
        val alert = AlertDialog.Builder(this)
        alert.setMessage(message)
        alert.setPositiveButton("Okay") { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = alert.create()
        alertDialog.show()
    }

    /**
     * Unlike showAlert, confirming this dialog also closes the screen. The back arrow and the back
     * key both use it.
     */
    override fun showFinishingAlert(message: String) {
        val alert = AlertDialog.Builder(this)
        alert.setMessage(message)
        alert.setPositiveButton("Okay") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        val alertDialog = alert.create()
        alertDialog.show()
    }

    /**
     * Changing the label to the verify string is what switches the Continue handler into
     * code-submission mode.
     */
    override fun showOtp() {
        findViewById<TextView>(R.id.resendotp).visibility = View.VISIBLE
        findViewById<EditText>(R.id.otp).visibility = View.VISIBLE
        findViewById<Button>(R.id.buttonContinue).text = resources.getString(R.string.verify)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_email)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            val message = resources.getString(R.string.are_you_sure_fb)
            showFinishingAlert(message)
        }

        presenter = GetEmailPresenterImpl(this, applicationContext)

        findViewById<Button>(R.id.buttonContinue).setOnClickListener {
            // The text comparison against the verify string decides between sending the code and
            // sending the email.
            if (findViewById<Button>(R.id.buttonContinue).text.equals(resources.getString(R.string.verify))) {
                presenter.verify(
                    findViewById<EditText>(R.id.email).text.toString(),
                    findViewById<EditText>(R.id.otp).text.toString(),
                    false
                )
            } else {
                if (presenter.validation(
                        findViewById<EditText>(R.id.email).text.toString()
                    )
                ) {
                    // If LOGIN_TYPE is missing, or is neither facebook nor instagram, a valid
                    // email leads to no request at all.
                    if (this.getIntent() != null && this.getIntent().hasExtra("LOGIN_TYPE")) {
                        if (this.getIntent().getStringExtra("LOGIN_TYPE") == "facebook") {
                            callFbLogin(findViewById<EditText>(R.id.email).text.toString())
                        } else if (this.getIntent().getStringExtra("LOGIN_TYPE") == "instagram") {
                            callInstaLogin(findViewById<EditText>(R.id.email).text.toString())
                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.resendotp).setOnClickListener {
            // The code field is cleared before the call, so verify receives an empty code along
            // with the resend flag true.
            findViewById<EditText>(R.id.otp).setText("")
            findViewById<EditText>(R.id.otp).requestFocus()
            presenter.verify(
                findViewById<EditText>(R.id.email).text.toString(),
                findViewById<EditText>(R.id.otp).text.toString(),
                true
            )
        }
    }

    private fun callInstaLogin(emailId: String) {
        if (this.getIntent() != null && this.getIntent().hasExtra("INSTAGRAM_DETAILS")) {
            // A missing or wrongly typed INSTAGRAM_DETAILS extra throws NullPointerException here
            // rather than skipping the login.
            instagramUserDetailsResponse =
                this.getIntent().extras!!.getSerializable("INSTAGRAM_DETAILS") as? InstagramUserDetailsResponse
                    ?: throw java.lang.NullPointerException()
            val id = instagramUserDetailsResponse.data.id
            // The id and the username are force-unwrapped, so a null in either one throws before
            // any request is sent.
            val request = InstaLoginRequest(id!!)
            request.email = emailId
            request.first_name = instagramUserDetailsResponse.data.username!!
            // Only the Instagram request has its login type set here. The Facebook request keeps
            // whatever the intent carried, apart from the email.
            request.login_type = "instagram"
            presenter.instagramLogin(request)
        }
    }

    private fun callFbLogin(emailId: String) {
        if (this.getIntent() != null && this.getIntent().hasExtra("FB_DETAILS")) {
            facebookLoginRequest =
                this.getIntent().extras!!.getSerializable("FB_DETAILS") as? FacebookLoginRequest
                    ?: throw java.lang.NullPointerException()
            facebookLoginRequest.email = emailId
            presenter.socialLogin(facebookLoginRequest)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clearDisposable()
        // The Facebook logout happens whenever isEmailProvided is false, whatever the login type
        // was.
        if (!isEmailProvided) {
            LoginManager.getInstance().logOut()
        }
    }

    override fun onBackPressed() {
        val message = resources.getString(R.string.are_you_sure_fb)
        showFinishingAlert(message)
    }

    override fun launchDashboard() {
        launchActivityAsNewTask(Intent(this@GetEmailActivity, DashboardActivity::class.java))
    }

    // The next screen depends on the build flavor
    override fun launchChoosePregnancy() {
        // For example, flavor prenatalfree opens ChoosePreganencyStage. The flavor
        // beginnerWorkout, and any other flavor, opens FirstLevelActivity.
        launchActivityAsNewTask(
            when (BuildConfig.FLAVOR) {
                "beginnerWorkout" ->
                    Intent(this@GetEmailActivity, FirstLevelActivity::class.java)
                "prenatalfree" ->
                    Intent(this@GetEmailActivity, ChoosePreganencyStage::class.java)
                else -> Intent(this@GetEmailActivity, FirstLevelActivity::class.java)
            }
        )

    }


}

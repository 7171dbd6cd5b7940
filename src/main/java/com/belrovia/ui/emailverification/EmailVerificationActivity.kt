/*
 * Screen where the user enters an emailed PIN; it passes the email and password from its launching
 * intent to EmailVerificationImpl and serves as that presenter's view. The proceed button submits
 * the PIN and the resend button asks for a new one, and the presenter answers through
 * showProgress, hideProgress, showAlert and onVerifySuccess, the last of which logs an analytics
 * event and moves to the next screen.
 */
package com.belrovia.ui.emailverification

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.belrovia.BuildConfig
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.beginner_workout_stages.FirstLevelActivity
import com.belrovia.ui.choosepreganency.ChoosePreganencyStage
import com.belrovia.ui.emailverification.presenter.EmailVerificationImpl

import kotlinx.android.synthetic.main.activity_email_verification.*

class EmailVerificationActivity : BaseActivity(), EmailVerificationView {


    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    // The presenter calls this only after the PIN check and the login that follows it both
    // succeed. The stored email goes into the event only when prefs and the email both exist, so
    // the event can be logged with an empty bundle.
    override fun onVerifySuccess() {
        val bundle = Bundle()
        val prefs = Power20Application.prefs
        var email: String? = null
        if (prefs != null) {
            email = prefs.getUserEmail()
            if (email != null) {
                bundle.putString("user_email", email)
            }
        }
        FirebaseAnalytics.getInstance(this).logEvent("email_verified", bundle)

        // The flavour name is fixed for this build
        when (BuildConfig.WORKOUT_TYPE) {
            "beginnerWorkout" -> launchActivity(Intent(this, FirstLevelActivity::class.java))
            "prenatalfree" -> launchActivity(Intent(this, ChoosePreganencyStage::class.java))
            else -> launchActivity(Intent(this, FirstLevelActivity::class.java))
        }
        // Finishing removes this screen from the back stack, so pressing back on the next screen
        // does not return to PIN entry.
        finish()
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_verification)

        val email = intent.getStringExtra(IntentConstants.EMAIL)
        val password = intent.getStringExtra(IntentConstants.PASSWORD)
        val emailVerificationImpl = EmailVerificationImpl(this, applicationContext, email, password)

        resendotp.setOnClickListener {
            // The typed PIN is passed but unused when the flag is true, because the presenter then
            // only asks for a new code for the stored email.
            emailVerificationImpl.verifyPin(pin.text.toString(), true)
        }

        proceed.setOnClickListener {
            emailVerificationImpl.verifyPin(pin.text.toString(), false)

        }

        iv_back.setOnClickListener {
            finish()
        }
    }
}

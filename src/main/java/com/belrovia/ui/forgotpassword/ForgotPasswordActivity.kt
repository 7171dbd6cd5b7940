/*
 * Runs a two-step password recovery screen through ForgotPasswordPresenterImpl, which calls back
 * through the ForgotPasswordView methods. At first only the email is entered. showOtp then reveals
 * the code field and resend link and relabels the button. From then on the button passes false
 * instead of true as the third verify argument. startResetPassword hands the email to the reset
 * screen. The presenter is created in onCreate and cleared in onDestroy.
 */
package com.belrovia.ui.forgotpassword

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.forgotpassword.presenter.ForgotPasswordPresenterImpl
import com.belrovia.ui.resetpassword.ResetPasswordActivity
import kotlinx.android.synthetic.main.activity_forgotpassword.*

class ForgotPasswordActivity : BaseActivity(),
    ForgotPasswordView {

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun startResetPassword() {
        val intent = Intent(this, ResetPasswordActivity::class.java)
        intent.putExtra(IntentConstants.EMAIL, email.text.toString())
        launchActivity(intent)
        // Finishing removes this screen from the back stack, so going back from the reset screen
        // skips it.
        finish()
    }

    override fun showOtp() {
        resendotp.visibility = View.VISIBLE
        otp.visibility = View.VISIBLE
        button.text = resources.getString(R.string.verify)
    }

    override fun showAlert(message: String) {
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.custom_alert, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.tv_alert_message).text = message
        val alertDialog = builder.create()
        // The dialog is not cancelable, so back presses and outside taps leave it open. Only the
        // positive button closes it, because the negative one is hidden.
        alertDialog.setCancelable(false)
        dialogView.findViewById<TextView>(R.id.tv_alert_negative).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.tv_alert_title).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.tv_alert_positive).text = "Okay"
        var yesButton = dialogView.findViewById<TextView>(R.id.tv_alert_positive)
        var noButton = dialogView.findViewById<TextView>(R.id.tv_alert_negative)
        yesButton.setOnClickListener { alertDialog.dismiss() }
        noButton.setOnClickListener { alertDialog.dismiss() }
        //show the dialog
        alertDialog.show()
        // Stretches the dialog window to full width, with its height fitting the content.
        alertDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    private lateinit var presenter: ForgotPasswordPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotpassword)
        presenter = ForgotPasswordPresenterImpl(
            this,applicationContext
        )

        button.setOnClickListener {
            run {
                val username = email.text.toString()
                val otpview = otp.text.toString()
                // The otp field's visibility selects the step, and showOtp is the only shown code
                // that makes it visible.
                if (otp.visibility == View.GONE) {
                    presenter.verify(username, otpview, true)
                } else if (otp.visibility == View.VISIBLE) {
                    presenter.verify(username, otpview, false)
                }
            }
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }

        resendotp.setOnClickListener {
            // Clears the old code and focuses the field, then repeats the first-step call with the
            // now-empty code.
            otp.setText("")
            otp.requestFocus()
            presenter.verify(email.text.toString(), otp.text.toString(), true)
        }
    }

    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clear()
        super.onDestroy()
    }
}

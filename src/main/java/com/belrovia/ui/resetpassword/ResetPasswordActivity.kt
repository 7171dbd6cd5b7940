/*
 * Collects a new password and its confirmation for the email passed in the launch intent. The
 * button hands both to the presenter, which calls back through the view methods to show progress,
 * show alerts or move to login. The presenter is created in onCreate and cleared in onDestroy.
 */
package com.belrovia.ui.resetpassword

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.resetpassword.presenter.ResetPasswordImpl
import com.belrovia.ui.sigin.LoginActivity

class ResetPasswordActivity : BaseActivity(), ResetPasswordView {
    override fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }
    override fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }
    override fun launchLogin() {
        val intent= Intent(this,LoginActivity::class.java)
        // If LoginActivity is already in the back stack, the activities above it are removed;
        // finish() also removes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        launchActivity(intent)
        finish()

    }
    override fun showAlert(message: String) {
        alert(message)
    }
    /**
     * Assigned in onCreate before any click or onDestroy can reach it.
     */
    private lateinit var presenter: ResetPasswordImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        val email = intent.getStringExtra(IntentConstants.EMAIL)
        presenter = ResetPasswordImpl(this, applicationContext)
        findViewById<Button>(R.id.reset_password).setOnClickListener() {
            // The fields are read on each click, so the text current at that moment is sent.
            val newPassword = findViewById<EditText>(R.id.new_password)
            val confirmPassword = findViewById<EditText>(R.id.confirm_password)
            presenter.reset(email, newPassword.text.toString(), confirmPassword.text.toString())
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener() {
            onBackPressed()
        }

    }

    override fun onDestroy() {
        // A reset still running stops here, so it does not reach a closed screen.
        presenter.clear()
        super.onDestroy()
    }
}

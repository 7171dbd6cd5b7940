package com.belrovia.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.belrovia.R
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.sigin.LoginActivity
import com.belrovia.ui.sigup.SignUpActivity

/**
 * Where users who are not signed in land: on to sign up or to sign in.
 */
class OnboardingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        findViewById<Button>(R.id.btn_sign_up).setOnClickListener {
            launchActivity(Intent(this, SignUpActivity::class.java))
        }
        findViewById<Button>(R.id.btn_sign_in).setOnClickListener {
            launchActivity(Intent(this, LoginActivity::class.java))
        }
    }
}

/*
 * Entry activity that stores the app name, opens the splash screen and finishes itself so it
 * leaves the back stack.
 */
package com.belrovia

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belrovia.ui.splash.SplashActivity

class BeginnerWorkoutActivity : AppCompatActivity() {

    /**
     * On Activity Created
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the splash starts, so the name is no longer empty there.
        ApplicationRelatedConstants.APPNAME=getString(R.string.app_name);
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }
}

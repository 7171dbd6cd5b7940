/*
 * Runs the start screen. It waits two seconds after each resume and then asks the presenter for
 * the server's version info. The presenter answers through update, or through checkLogin if the
 * request fails. update either blocks the user with a forced update dialog or moves on to
 * checkLogin. checkLogin opens the admin, dashboard or onboarding screen based on the stored login
 * and user role.
 */
package com.belrovia.ui.splash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.network.response.AppVersionCheck
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.admin.workoutstage.WorkoutStagesActivity
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.onboarding.OnboardingActivity

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SplashActivity : BaseActivity(), SplashView {
    lateinit var presenter: SplashPresenterImpl
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so the posted check runs on the UI thread.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_activity)
        presenter = SplashPresenterImpl(this, applicationContext)
    }

    override fun onResume() {
        super.onResume()
        // The delay is 2 * 1000 = 2000 ms. The check is posted again on every resume, so coming
        // back from the store re-runs the version check and shows the dialog again if the app is
        // still older.
        handler.postDelayed({ forceUpdate() }, (2 * 1000).toLong())
    }

    override fun onPause() {
        // A check not yet started is dropped; the next onResume posts it again.
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onDestroy() {
        // Stops a version request that is still running, so its result is not delivered to this
        // destroyed screen.
        presenter.clear()
        super.onDestroy()
    }

    private fun forceUpdate() {
        presenter.getAppVersionCheck()
    }

    fun printHashKey(pContext: Context) {
        try {
            val info = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), 0))
                Log.i("TAG", "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("TAG", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("TAG", "printHashKey()", e)
        }
    }

    override fun update(appVersionCheck: AppVersionCheck) {
        // The dialog appears only when the server marks the update as forced and the installed
        // version is not equal to or newer than the server version.
        if (appVersionCheck.isAndroidForceUpdate &&
            !checkPackageversion(appVersionCheck.androidVersion)
        ) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("New version available")
            builder.setMessage("Please update to the latest version now.")
            builder.setPositiveButton(
                "Update"
            ) { dialog, which ->
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: Exception) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            // The dialog cannot be closed with back or an outside tap, so it never leads to
            // checkLogin.
            builder.setCancelable(false)
            builder.show()
        } else {
            checkLogin()
        }
    }

    override fun checkLogin() {
        // The stored user is read only if the user is logged in, because && stops before the let
        // block when isLoggedIn is false.
        val isLoggedIn = Power20Application.prefs!!.isLoggedIn
        // The user is only read once the login state is known
        val isLoggedInAndAdmin = isLoggedIn && Power20Application.prefs!!.user2.let { user ->
            user.user_role?.name != null && user.user_role!!.name.equals(
                "ADMIN",
                ignoreCase = true
            ) || user.user_role?.name.equals("SUPER_ADMIN", ignoreCase = true)
        }

        // Routing order: an ADMIN or SUPER_ADMIN role (case ignored) goes to the workout stages
        // screen, any other logged-in user goes to the dashboard, and everyone else goes to
        // onboarding.
        if (isLoggedIn && isLoggedInAndAdmin) {
            launchActivityAsNewTask(
                Intent(
                    this,
                    WorkoutStagesActivity::class.java
                )
            )
        } else if (isLoggedIn) {
            launchActivityAsNewTask(
                Intent(
                    this,
                    DashboardActivity::class.java
                )
            )
        } else {
            launchActivityAsNewTask(Intent(this, OnboardingActivity::class.java))
        }
    }

    private fun checkPackageversion(serverVersion: String?): Boolean {
        var isVersionMatch = false
        var versionName: String? = null
        var versionCode: List<Int?>? = null
        var serverCode: List<Int?>? = null
        try {
            // If the lookup fails, versionName stays null and the method returns false.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (versionName != null) {
            // Each dot-separated part is read as a number, e.g. "1.2.3" becomes 1, 2, 3; a part
            // with any other character is unknown (null).
            versionCode = versionName.split(".").map { it.toIntOrNull() }
        }
        if (serverVersion != null) {
            serverCode = serverVersion.split(".").map { it.toIntOrNull() }
        }
        // Parts are compared in order, a missing part counting as 0, so "1.10" is newer than
        // "1.9" and "2.0" newer than "1.9.9". If either version or any part is unknown the result
        // stays false, so a flagged force update still shows the dialog.
        if (versionCode != null && serverCode != null && null !in versionCode && null !in serverCode) {
            val difference = (0 until maxOf(versionCode.size, serverCode.size))
                .map { (versionCode.getOrNull(it) ?: 0) - (serverCode.getOrNull(it) ?: 0) }
                .firstOrNull { it != 0 } ?: 0
            // For installed "2.0" and server "2.0.1", the part differences are 0, 0, -1, so the
            // result is -1 and the method returns false. Equal versions give 0 and return true, as
            // does any installed version that is newer.
            isVersionMatch = difference >= 0
        }
        return isVersionMatch
    }
}

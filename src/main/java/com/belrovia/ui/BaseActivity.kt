/*
 * Subclasses get screen launching and three alert styles built on one custom layout. While a
 * screen is resumed, it listens on LocalBroadcastManager for NetworkClient's not-authorized
 * action. On receipt it clears the stored preferences and opens onboarding in a fresh task,
 * finishing this screen. Every alert is non-cancelable, so only its buttons close it, and each is
 * widened to the screen after it is shown.
 */
package com.belrovia.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.network.NetworkClient
import com.belrovia.ui.onboarding.OnboardingActivity

/**
 * Base of the app's screens: starting the next screen and the app's alerts, all drawn from
 * the custom_alert layout. While a screen is shown, a session the server no longer knows
 * (NetworkClient's NOT_AUTHORIZED_INTENT_CODE) is cleared and onboarding opens, as after logout.
 */
open class BaseActivity : AppCompatActivity() {

    private val notAuthorizedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Power20Application.prefs!!.clear()
            launchActivityAsNewTask(Intent(this@BaseActivity, OnboardingActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and unregistered in onPause, so only the screen in front reacts
        // and the receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(notAuthorizedReceiver, IntentFilter(NetworkClient.NOT_AUTHORIZED_INTENT_CODE))
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notAuthorizedReceiver)
        super.onPause()
    }

    interface AlertResponse {
        fun positiveClick()
        fun negativeClick()
    }

    abstract class FinishingAlert {
        abstract fun onClick()
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    /** Starts the screen in a new task, clearing every screen before it. */
    fun launchActivityAsNewTask(intent: Intent) {
        // The flags are assigned, replacing any the caller set on the intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun buildAlert(message: String, positive: String?, negative: String?): Pair<AlertDialog, View> {
        val view = LayoutInflater.from(this).inflate(R.layout.custom_alert, null)
        view.findViewById<TextView>(R.id.tv_alert_message).text = message
        // A null label keeps the layout's own text on the positive button; the negative button is
        // made visible only when a label is given.
        positive?.let { view.findViewById<TextView>(R.id.tv_alert_positive).text = it }
        if (negative != null) {
            view.findViewById<TextView>(R.id.tv_alert_negative).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_alert_negative).text = negative
        }
        val dialog = AlertDialog.Builder(this).setView(view).create()
        // Back presses and taps outside do not dismiss the dialog; the click listeners the callers
        // set are the only way out.
        dialog.setCancelable(false)
        return Pair(dialog, view)
    }

    fun alert(message: String) {
        val (dialog, view) = buildAlert(message, null, null)
        view.findViewById<TextView>(R.id.tv_alert_positive).setOnClickListener { dialog.dismiss() }
        dialog.show()
        changeAlertSize(dialog)
    }

    fun alertWithCallbacks(message: String, response: AlertResponse) {
        // OK comes from the platform's strings, Cancel from the app's.
        val (dialog, view) = buildAlert(message, getString(android.R.string.ok), getString(R.string.cancel))
        view.findViewById<TextView>(R.id.tv_alert_positive).setOnClickListener {
            dialog.dismiss()
            response.positiveClick()
        }
        view.findViewById<TextView>(R.id.tv_alert_negative).setOnClickListener {
            dialog.dismiss()
            response.negativeClick()
        }
        dialog.show()
        changeAlertSize(dialog)
    }

    /** Shows the message; its button closes the given screen. */
    fun finishingAlert(message: String, activity: Activity, button: String? = null) {
        // The given activity, which need not be this one, is finished when the button is clicked.
        finishingAlertWithCallback(message, object : FinishingAlert() {
            override fun onClick() {
                activity.finish()
            }
        }, button)
    }

    fun finishingAlertWithCallback(message: String, callback: FinishingAlert, button: String? = null) {
        val (dialog, view) = buildAlert(message, button, null)
        view.findViewById<TextView>(R.id.tv_alert_positive).setOnClickListener {
            // Each click dismisses the dialog before running the callback, which may finish the
            // screen.
            dialog.dismiss()
            callback.onClick()
        }
        dialog.show()
        changeAlertSize(dialog)
    }

    fun changeAlertSize(dialog: AlertDialog) {
        // Sets full width and content height; the safe call does nothing when the dialog has no
        // window.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

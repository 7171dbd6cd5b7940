/*
 * Shows the settings screen, in which every row passes through one click handler that picks an
 * action by view id. Most rows open another activity. The share row builds a plain-text chooser,
 * and the logout row asks for confirmation before handing off to the presenter. The presenter
 * calls back through the SettingsView methods to show or hide progress, show an alert, or finish
 * logout, and onDestroy clears its pending work.
 */
package com.belrovia.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.belrovia.BuildConfig
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.WarningActivity
import com.belrovia.ui.aboutus.AboutUs
import com.belrovia.ui.faq.FaqActivity
import com.belrovia.ui.feedback.FeedbackActivity
import com.belrovia.ui.myaccount.MyAccountActivity
import com.belrovia.ui.onboarding.OnboardingActivity
import com.belrovia.ui.reminders.ReminderActivity
import com.belrovia.ui.settings.presenter.SettingsPresenterImpl
import com.belrovia.ui.soundoptions.SoundOptionsActivity
import com.belrovia.ui.workouthistory.WorkoutHistoryActivity
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.android.synthetic.main.custom_alert.view.*

/**
 * Settings screen that links to the app's options and handles logout.
 */
class SettingsActivity : BaseActivity(), View.OnClickListener, SettingsView {

    // Assigned in onCreate and used by the logout dialog and onDestroy; because it is lateinit,
    // reading it before onCreate runs throws.
    private lateinit var presenter: SettingsPresenterImpl

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    // The presenter calls this only after the server logout succeeds and local data has been
    // wiped, so onboarding starts from a signed-out state.
    override fun onLogoutSuccess() {
        launchActivityAsNewTask(Intent(this@SettingsActivity, OnboardingActivity::class.java))
    }

    // The rows bound in bindClickListener share this handler, and an id with no matching branch
    // does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.about_us -> launchActivity(Intent(this@SettingsActivity, AboutUs::class.java))
            R.id.faq -> launchActivity(Intent(this@SettingsActivity, FaqActivity::class.java))
            R.id.my_account -> launchActivity(Intent(this@SettingsActivity, MyAccountActivity::class.java))

            R.id.tvWarning -> callwarningActivity()
            R.id.sound_options -> launchActivity(Intent(this@SettingsActivity, SoundOptionsActivity::class.java))
            R.id.feedback -> launchActivity(Intent(this@SettingsActivity, FeedbackActivity::class.java))

            R.id.workout_history -> launchActivity(Intent(this@SettingsActivity, WorkoutHistoryActivity::class.java))
            R.id.logout -> showLogoutAlert()
            // Opens the reminder screen with the edit flag set to true.
            R.id.reminders -> {
                val intent = Intent(this@SettingsActivity, ReminderActivity::class.java)
                intent.putExtra(IntentConstants.IS_REMINDER_EDIT, true)
                launchActivity(intent)
            }
            R.id.share -> {

                // The text shared is the app name, a line break, and a link chosen from the build
                // flavor.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareSub = getString(R.string.app_name)

                // The shared link depends on the build flavor
                if (BuildConfig.FLAVOR == "beginnerWorkout") {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "$shareSub \n https://share-one.example/app")

                } else if (BuildConfig.FLAVOR == "prenatalfree") {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "$shareSub \n https://share-two.example/app")

                } else {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "$shareSub \n https://share-three.example/app")

                }
                // Wrapping the intent in a chooser makes the user pick the target app each time.
                startActivity(Intent.createChooser(shareIntent, "Share App Via :"))
            }
        }
    }

    // Passes the warning text under the "message" extra key.
    private fun callwarningActivity() {
        var intent = Intent(this@SettingsActivity, WarningActivity::class.java)
        intent.putExtra("message", resources.getString(R.string.warning_message))
        launchActivity(intent)
    }

    // Builds a confirmation dialog from the custom_alert layout with the title hidden and both
    // buttons shown. It cannot be cancelled, so only Yes or No closes it, and only Yes starts the
    // presenter's logout.
    private fun showLogoutAlert() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val alertLayout = inflater.inflate(R.layout.custom_alert, null)
        alertDialogBuilder.setView(alertLayout)
        alertLayout.tv_alert_message.text = resources.getString(R.string.logout_message)
        val dialog = alertDialogBuilder.create()
        dialog.setCancelable(false)
        alertLayout.tv_alert_negative.visibility = View.VISIBLE
        alertLayout.tv_alert_title.visibility = View.GONE
        alertLayout.tv_alert_positive.text = "Yes"
        alertLayout.tv_alert_negative.text = "No"
        alertLayout.tv_alert_positive.setOnClickListener {
            dialog.dismiss()
            presenter.logout()

        }
        alertLayout.tv_alert_negative.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        // Runs after show(), once the dialog window exists, to stretch the dialog to full width
        // while its height wraps the content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the synthetic view references below resolve
        // against it.
        setContentView(R.layout.activity_settings)
        sound_options.visibility = View.VISIBLE
        bindClickListener()
        // The presenter gets the application context for resources, files and alarms, and this
        // activity as the view it reports back to.
        presenter = SettingsPresenterImpl(this, applicationContext)
        back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun bindClickListener() {
        about_us.setOnClickListener(this)
        faq.setOnClickListener(this)
        sound_options.setOnClickListener(this)

        support.setOnClickListener(this)
        feedback.setOnClickListener(this)
        my_account.setOnClickListener(this)
        logout.setOnClickListener(this)
        tvWarning.setOnClickListener(this)
        workout_history.setOnClickListener(this)
        reminders.setOnClickListener(this)
        share.setOnClickListener(this)
    }

    override fun onDestroy() {
        // A logout still running stops here, so it does not reach a closed screen.
        presenter.clear()
        super.onDestroy()
    }
}

/*
 * Counts calls in the shared preferences field reviewCount and, at set counts, asks the user to
 * rate the app in a custom dialog. checkAppVersion is the entry point: it resets the count when
 * the app version has changed, then increments it, and shows the rating dialog when the new count
 * is 3, 5, 15 or 30. Accepting the rating opens the store page for this package. Declining it
 * opens a second dialog that offers to send feedback by email. All state lives in
 * Power20Application.prefs, which must be set before any method runs because every access uses !!.
 */
package com.belrovia.ui.apprater

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.utils.AndroidUtils

class AppRater {

    fun incrementReviewCount() {
        // Reads the stored count and writes back one more; this throws if prefs has not been
        // initialised.
        Power20Application.prefs!!.reviewCount = Power20Application.prefs!!.reviewCount + 1
    }

    private fun resetReviewCount() {
        Power20Application.prefs!!.reviewCount = 0
    }

    fun showRateButton(): Boolean {
        // True from the fifth counted call on: a count of 4 gives false, and 5 or 31 gives true. A
        // version reset hides the button again until five more calls.
        return Power20Application.prefs!!.reviewCount >= 5
    }

    fun checkAppVersion(context: Context) {
        // The new version is saved before the reset, so the next call sees no change and the count
        // restarts only once per version.
        if (AndroidUtils.isAppVersionChanged()) {
            AndroidUtils.saveCurrentAppVersion()
            resetReviewCount()
        }
        // The increment runs after any reset, so the first call after an update stores 1.
        incrementReviewCount()
        // Only exact matches open the dialog, so each of 3, 5, 15 and 30 shows it once per
        // version. Counts above 30 never show it again until the next reset.
        when (Power20Application.prefs!!.reviewCount) {
            5, 3 -> showRateDialog(context)
            30, 15 -> showRateDialog(context)
        }
    }

    private fun showRateDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.custom_alert, null)
        builder.setView(view)
        view.findViewById<TextView>(R.id.tv_alert_title).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_alert_title).text =
            context.getString(R.string.rating_title)
        view.findViewById<TextView>(R.id.tv_alert_message).text =
            context.getString(R.string.rating_message)

        val alertDialog = builder.create()
        // The dialog is not cancellable, so it closes only through its two buttons.
        alertDialog.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_alert_negative).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_alert_positive).text =
            context.getString(R.string.rating_positive_button)
        view.findViewById<TextView>(R.id.tv_alert_negative).text =
            context.getString(R.string.rating_negative_button)
        view.findViewById<TextView>(R.id.tv_alert_positive).setOnClickListener {
            alertDialog.dismiss()
            launchPlayStore(context)
        }
        view.findViewById<TextView>(R.id.tv_alert_negative).setOnClickListener {
            // The feedback dialog is created and shown before this one is dismissed, and both use
            // the same context.
            showNotNow(context)
            alertDialog.dismiss()
        }
        alertDialog.show()
        // This is applied after show() and makes the dialog full width and as tall as its content.
        alertDialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private fun showNotNow(context: Context) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.custom_alert, null)
        builder.setView(view)
        view.findViewById<TextView>(R.id.tv_alert_message).text =
            context.getString(R.string.feedback_description)

        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        view.findViewById<TextView>(R.id.tv_alert_negative).visibility = View.VISIBLE
        // Both dialogs inflate the same layout, so this one hides the title that showRateDialog
        // makes visible.
        view.findViewById<TextView>(R.id.tv_alert_title).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_alert_positive).text =
            context.getString(R.string.feedback_positive_button)
        view.findViewById<TextView>(R.id.tv_alert_negative).text =
            context.getString(R.string.feedback_negative_button)
        view.findViewById<TextView>(R.id.tv_alert_positive).setOnClickListener {
            alertDialog.dismiss()
            openMail(context)
        }
        view.findViewById<TextView>(R.id.tv_alert_negative).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
        alertDialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private fun openMail(context: Context) {
        // ACTION_SENDTO with a mailto URI targets email apps, and the subject line comes from
        // resources.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.feedback_email_subject)
        )
        intent.data = Uri.parse("mailto:info@feedback.example")
        try {
            // When no app can handle the intent, the ActivityNotFoundException is caught and a
            // toast is shown instead.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Not supported!", Toast.LENGTH_LONG).show()
        }
    }

    fun launchPlayStore(context: Context) {
        // The link is built from this app's own package name, so it opens the store page of
        // whichever build is running.
        val marketUri = Uri.parse("market://details?id=" + context.packageName)
        val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
        try {
            context.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show()
        }
    }
}

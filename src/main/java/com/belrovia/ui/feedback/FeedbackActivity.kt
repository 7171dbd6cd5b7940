/*
 * Shows no layout: onCreate hands a mailto intent with the feedback subject to a mail app and
 * finishes at once. With no app for ACTION_SENDTO, the start throws ActivityNotFoundException,
 * which is caught here and shown as a toast; the screen closes either way.
 */
package com.belrovia.ui.feedback

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.belrovia.R
import com.belrovia.ui.BaseActivity

/**
 * Opens a mail to the feedback address with the feedback subject, then closes.
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@feedback.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Not supported!", Toast.LENGTH_LONG).show()
        }
        finish()
    }
}

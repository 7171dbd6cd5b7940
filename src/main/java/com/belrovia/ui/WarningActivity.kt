/*
 * Shows a warning screen whose text comes from the launching intent's "message" extra, with a back
 * icon that acts like the system back key.
 */
package com.belrovia.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.belrovia.R

class WarningActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning)

        intent?.let {
            // Without this extra the layout's own text stays.
            if (it.hasExtra("message")) {
                val msg = it.getStringExtra("message")
                findViewById<TextView>(R.id.tvWarning).text = msg
            }
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

}

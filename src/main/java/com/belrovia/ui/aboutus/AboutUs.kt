/*
 * Shows the about-us screen with a back icon, and hides or shows its link text depending on the
 * build's WORKOUT_TYPE setting.
 */
package com.belrovia.ui.aboutus

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belrovia.BuildConfig
import com.belrovia.R
import com.belrovia.ui.BaseActivity

class AboutUs : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)


        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }

        // Only the "FullbodyWorkout" build hides the link, and every other value shows it. The ?.
        // leaves layouts that lack this view untouched.
        if (BuildConfig.WORKOUT_TYPE == "FullbodyWorkout") {
            findViewById<TextView>(R.id.tv_link_about_us)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_link_about_us)?.visibility = View.VISIBLE
        }


    }
}

/*
 * Receives a Workouts object in the "workout" extra. When the tvDialog text is tapped, it passes
 * that object in a Bundle to a ReadytoPublishFragment shown as a dialog.
 */
package com.belrovia.ui.admin.publishpopup

import android.os.Bundle
import android.widget.TextView
import com.belrovia.R
import com.belrovia.network.response.workout.Workouts
import com.belrovia.ui.BaseActivity

class ReadyToPublishActivity : BaseActivity() {

    /**
     * This is set only in onCreate when the extra exists. If the extra was absent, showDialog
     * reading it throws UninitializedPropertyAccessException.
     */
    lateinit var workout: Workouts

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ready_to_publish)

        if (intent != null) {
            if (intent.hasExtra("workout")) {
                workout = (intent.extras!!.getSerializable("workout") as? Workouts)!!
            }
        }

        findViewById<TextView>(R.id.tvDialog).setOnClickListener {
            showDialog()
        }
    }

    fun showDialog() {
        val bundle = Bundle()
        bundle.putSerializable("workout",workout)
        val readytoPublishFragment = ReadytoPublishFragment()
        readytoPublishFragment.arguments = bundle

        readytoPublishFragment.show(
            supportFragmentManager,
            "readytoPublishFragment"
        )
    }


}

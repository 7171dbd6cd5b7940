/*
 * Shows the current exercise's instructions, held by the shared WorkoutManager, with a back
 * control that acts like the system back.
 */
package com.belrovia.ui.soundoption_landscape

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.belrovia.R
import com.belrovia.core.model.workout.WorkoutManager
import com.belrovia.ui.BaseActivity

/**
 * The current exercise's instructions, opened from the workout's toolbar.
 */
class InstructionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instruction)
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        val steps = WorkoutManager.getInstance().currentInstructionArray
        findViewById<TextView>(R.id.tv_instruction).text = when {
            // A list is joined one entry per line, so two entries "Stand" and "Squat" become two
            // lines. Without a list the single string is used, and with neither the text is empty.
            steps != null -> (0 until steps.length()).joinToString("\n") { steps.getString(it) }
            else -> WorkoutManager.getInstance().currentInstructionString ?: ""
        }
    }
}

package com.belrovia.ui.workout_success

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.belrovia.R
import com.belrovia.ui.workoutcompletion.WorkoutCompletionActivity

class WorkoutSuccessActivity : AppCompatActivity() {
    companion object {
        private const val TIME_OUT = 2500L
    }

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_success)
        // Opens WorkoutCompletionActivity after 2500 ms; this activity is not finished and stays
        // on the back stack. Leaving it before then cancels the opening.
        handler.postDelayed({
            val intent = Intent(this, WorkoutCompletionActivity::class.java)
            startActivity(intent)
        }, TIME_OUT)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

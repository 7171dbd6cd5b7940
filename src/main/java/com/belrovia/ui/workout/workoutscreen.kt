/*
 * Drives one workout screen through three display states by switching views on and off. Each click
 * handler asks makescreenvisibleBasedOnStates for a state, and that method stores it in
 * screenState and shows or hides the go panel and the shared exercise/pause panel. The screen
 * opens in Go, goes from Go to Exercise, from Exercise to Paused, and play returns it to Exercise.
 * The volume handler opens the landscape sound options screen on top of this one.
 */
package com.belrovia.ui.workout

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belrovia.R
import com.belrovia.ui.soundoption_landscape.SoundOptionLanscape

class workoutscreen : AppCompatActivity() {
    /**
     * Go, Paused and Exercise must stay distinct, since the visibility switch compares state
     * against them.
     */
    var Go = 1
    var Paused = 2
    var Exercise = 3
    /**
     * Starts equal to Go's value. Every state switch overwrites it, and only the pause handler
     * reads it.
     */
    var screenState = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workoutscreen)
        makescreenvisibleBasedOnStates(Go);
    }

    /**
     * A state that matches none of the three constants still updates screenState but leaves every
     * view as it was.
     */
    private fun makescreenvisibleBasedOnStates(state: Int) {
        screenState = state
        if (state == Go) {
            findViewById<RelativeLayout>(R.id.view_go).setVisibility(View.VISIBLE);
            findViewById<RelativeLayout>(R.id.view_excercise_pause).setVisibility(View.GONE);
        } else if (state == Paused) {
            findViewById<RelativeLayout>(R.id.view_go).setVisibility(View.GONE);
            findViewById<RelativeLayout>(R.id.view_excercise_pause).setVisibility(View.VISIBLE);
            findViewById<TextView>(R.id.header_paused).setVisibility(View.VISIBLE);
            findViewById<LinearLayout>(R.id.bottom_option_toolbar_paused).setVisibility(View.VISIBLE);
            findViewById<ImageView>(R.id.btn_volume_pause).setVisibility(View.VISIBLE);
            findViewById<ImageView>(R.id.btn_play_pause).setVisibility(View.VISIBLE);
            findViewById<LinearLayout>(R.id.header_excercise).setVisibility(View.GONE);
            findViewById<RelativeLayout>(R.id.view_timer).setVisibility(View.GONE);
        } else if (state == Exercise) {
            findViewById<RelativeLayout>(R.id.view_excercise_pause).setVisibility(View.VISIBLE);
            findViewById<RelativeLayout>(R.id.view_go).setVisibility(View.GONE);
            findViewById<TextView>(R.id.header_paused).setVisibility(View.GONE);
            findViewById<LinearLayout>(R.id.bottom_option_toolbar_paused).setVisibility(View.GONE);
            findViewById<ImageView>(R.id.btn_volume_pause).setVisibility(View.GONE);
            findViewById<ImageView>(R.id.btn_play_pause).setVisibility(View.GONE);
            findViewById<LinearLayout>(R.id.header_excercise).setVisibility(View.VISIBLE);
            findViewById<RelativeLayout>(R.id.view_timer).setVisibility(View.VISIBLE);
        }
    }

    fun onVolumeClick(view: View) {
        startActivity(Intent(this, SoundOptionLanscape::class.java))
    }

    fun onGoClick(view: View) {
        makescreenvisibleBasedOnStates(Exercise)
    }
    fun onPauseClick(view: View) {
        // Pause only works while an exercise is running, so a click while in Go does nothing.
        if (screenState == Exercise) {
            makescreenvisibleBasedOnStates(Paused)
        }
    }

    /**
     * Unlike pause, play switches to Exercise from any state, including Go.
     */
    fun onPlayClick(view: View) {
        makescreenvisibleBasedOnStates(Exercise);
    }
    fun onNextClick(view: View) {
    }
    fun onPrevious(view: View) {
    }
}

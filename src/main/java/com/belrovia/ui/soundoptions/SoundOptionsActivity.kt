/*
 * Shows the sound settings screen and keeps two radio groups in step with the stored preferences:
 * tone or voice cues (isVoice) and narrated instructions on or off (isInstructionEnabled).
 * onCreate first sets the buttons from the stored values, then attaches listeners that write each
 * new choice straight back to Power20Application.prefs, so no separate save step exists.
 */
package com.belrovia.ui.soundoptions

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.ui.BaseActivity

open class SoundOptionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sound_options)
        findViewById<ImageView>(R.id.back).setOnClickListener { v: View? -> onBackPressed() }
        // The voice holder is hidden every time, whatever the stored preferences say.
        findViewById<LinearLayout>(R.id.voice_holder).visibility = View.GONE
        // Power20Application.prefs must already be set before this screen opens, because each read
        // and write here uses !! and throws if it is null.
        if (Power20Application.prefs!!.isVoice) {
            findViewById<RadioButton>(R.id.rb_voice).isChecked = true
            findViewById<RadioButton>(R.id.rb_tone).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.rb_voice).isChecked = false
            findViewById<RadioButton>(R.id.rb_tone).isChecked = true
        }
        if (Power20Application.prefs!!.isInstructionEnabled) {
            findViewById<RadioButton>(R.id.rb_yes).isChecked = true
            findViewById<RadioButton>(R.id.rb_no).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.rb_no).isChecked = true
            findViewById<RadioButton>(R.id.rb_yes).isChecked = false
        }
        // The listeners are attached only after the initial isChecked calls, so setting up the
        // screen does not write the same values back to the preferences.
        findViewById<RadioGroup>(R.id.rg_narrated_instruction).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_yes -> Power20Application.prefs!!.isInstructionEnabled = true
                R.id.rb_no -> Power20Application.prefs!!.isInstructionEnabled = false
            }
        }
        findViewById<RadioGroup>(R.id.rg_tone_voice_group).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_tone -> Power20Application.prefs!!.isVoice = false
                R.id.rb_voice -> Power20Application.prefs!!.isVoice = true
            }
        }
    }
}

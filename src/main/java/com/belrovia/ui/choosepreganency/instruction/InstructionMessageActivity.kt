/*
 * Shows an explanation text picked from the incoming "MESSAGE" extra and, when the next button is
 * pressed, asks the presenter to create a workout stage with an optional "DATE" extra as its due
 * date. The presenter reports back only through the view callbacks below: showProgress before a
 * request, then hideProgress and showAlert on network or API errors. The message drives both the
 * shown text and the stage id that is sent.
 */
package com.belrovia.ui.choosepreganency.instruction

import android.os.Bundle
import android.view.View

import com.belrovia.R
import com.belrovia.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_instruction_message.*

class InstructionMessageActivity : BaseActivity(), InstructionMessageView {
    private lateinit var presenter : InstructionMessagePresenter
    // Stays empty when no "DATE" extra arrives, and the presenter sets a due date only for a
    // non-empty value.
    private var date:String = ""
    override fun showAlert(message: String) {
        this.alert(message)
    }

    override fun hideProgress() {
        progress.visibility=View.GONE
    }

    override fun showProgress() {
        progress.visibility=View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instruction_message)
        // Uses the application context, so the presenter's dashboard launch does not depend on
        // this activity instance.
        presenter = InstructionMessagePresenterImpl(this,applicationContext)
        val message: String = intent.getStringExtra("MESSAGE")
        if(intent!=null && intent.hasExtra("DATE")){
            date = intent.getStringExtra("DATE")
        }
        back.setOnClickListener {
            onBackPressed()
        }

        // Compares against localized resource strings, so the incoming message must match the
        // current locale's text exactly to pick a specific explanation.
        if (message == resources.getString(R.string.iam_preparing)) {
            tvInstruction.text = resources.getString(R.string.prepregnancy_info)
        } else if (message == resources.getString(R.string.iam_pregnant)) {
            tvInstruction.text = resources.getString(R.string.pregnancy_info)
        } else if (message == resources.getString(R.string.birth)) {
            tvInstruction.text = resources.getString(R.string.after_birth_info)
        } else if (message == resources.getString(R.string.beginner_first_level_first_option_api)) {
            tvInstruction.text = resources.getString(R.string.beginner_first_level_first_option_info)
        } else if (message == resources.getString(R.string.beginner_first_level_second_option_api)) {
            tvInstruction.text = resources.getString(R.string.beginner_first_level_second_option_info)
        } else if (message == resources.getString(R.string.beginner_first_level_third_option_api)) {
            tvInstruction.text = resources.getString(R.string.beginner_first_level_third_option_info)
        } else if (message == resources.getString(R.string.beginner_first_level_fourth_option_api)) {
            tvInstruction.text = resources.getString(R.string.beginner_first_level_fourth_option_info)
        } else {
            tvInstruction.text = resources.getString(R.string.beginner_first_level_fourth_option_info)
        }
        tvNextButton.setOnClickListener {
            // Map the displayed choice to the stage id expected by the API
            val stage:String
            // Only the three pregnancy choices are translated to fixed ids; any other message is
            // sent unchanged as the stage, for example the beginner option API strings.
            when(message){
                resources.getString(R.string.iam_preparing)->
                {
                    stage ="conceive"
                }
                resources.getString(R.string.iam_pregnant)->
                {
                    stage ="pregnant"
                }
                resources.getString(R.string.birth)->{
                    stage="birth"
                }
                else->{
                    stage =message
                }
            }
            // The presenter checks connectivity and shows progress itself, and on success replaces
            // the whole task with the dashboard.
            presenter.createWorkoutStage(stage,date)

        }

    }
}

/*
 * Shows the first onboarding question as a list of four options. Once one is picked, the submit
 * view moves on to the reminder screen with that option's API value. onCreate runs initView, which
 * gets the view model and fills the list, then listeners for the back and submit views, then
 * attachObservables. A tap in the adapter writes the option into the view model's
 * selectedFirstLevel, and its observer copies optionApi into selectedStage, which next reads. The
 * userResponse observer marks the user as logged in and opens DashboardActivity in a cleared task.
 */
package com.belrovia.ui.beginner_workout_stages

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.belrovia.BuildConfig
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.network.request.CreateBeginnerWorkoutStageRequest
import com.belrovia.network.response.BeginnerWorkoutStages
import com.belrovia.ui.beginner_workout_stages.adapter.FirstLevelOptionsAdapter
import com.belrovia.ui.beginner_workout_stages.model.FirstLevelOptions
import com.belrovia.ui.dashboard.DashboardActivity
import com.belrovia.ui.reminders.ReminderActivity
import kotlinx.android.synthetic.main.activity_first_level.*

class FirstLevelActivity : AppCompatActivity(), View.OnClickListener {

    // Created in initView. Its click lambda sends the tapped option to the view model rather than
    // changing this activity's state directly.
    private lateinit var firstLevelOptionsAdapter: FirstLevelOptionsAdapter
    private lateinit var workoutLevelViewModel: WorkoutLevelViewModel
    // The same list instance is passed to the adapter, so options added here appear once
    // notifyDataSetChanged runs.
    private val firstLevelOptionsList = ArrayList<FirstLevelOptions>()
    // Holds the API value of the chosen option. It stays null until a pick is observed, and next
    // does nothing while it is null.
    private var selectedStage: String? = null

    companion object {
        private const val TAG = "FirstLevelActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_level)
        initView()
        listeners()
        attachObservables()
    }

    private fun initView() {
        // The view model is scoped to this activity, so its LiveData outlives configuration
        // changes.
        workoutLevelViewModel =
            ViewModelProviders.of(this).get(WorkoutLevelViewModel::class.java)
        rvOptions.layoutManager = LinearLayoutManager(this)
        firstLevelOptionsAdapter =
            FirstLevelOptionsAdapter(this, firstLevelOptionsList) {
                // The adapter's callback reaches the rest of this screen only through this
                // LiveData, which the observer in attachObservables handles.
                workoutLevelViewModel.selectedFirstLevel.value = it
            }
        rvOptions.adapter = firstLevelOptionsAdapter
        // This runs after the adapter is attached, so the notify at the end of
        // populateRecyclerView refreshes the visible list.
        populateRecyclerView()

    }

    private fun listeners() {
        back.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
    }

    private fun attachObservables() {
        workoutLevelViewModel.selectedFirstLevel.observe(this, object :
            Observer<FirstLevelOptions?> {
            override fun onChanged(firstLevelOptions: FirstLevelOptions?) {
                firstLevelOptions?.let {
                    // Stores the value meant for the API, not the title shown in the list.
                    selectedStage = firstLevelOptions.optionApi
                    for (item in firstLevelOptionsList){
                        // Items are matched by their displayed option text, and each match is
                        // marked checked.
                        if (item.option == firstLevelOptions.option){
                            item.isChecked = true
                        }
                    }

                }
            }
        })

        workoutLevelViewModel.userResponse.observe(this, object : Observer<BeginnerWorkoutStages?> {
            override fun onChanged(userResponse: BeginnerWorkoutStages?) {

                userResponse?.let {
                    Log.i(TAG, userResponse.toString())
                    // Sets the logged-in flag in shared preferences before leaving this screen.
                    Power20Application.prefs!!.isLoggedIn = true
                    val intent = Intent(applicationContext, DashboardActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back
                    // on the dashboard does not return to this screen.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        })
        workoutLevelViewModel.userErrorResponse.observe(this, Observer { })
        workoutLevelViewModel.userThrowable.observe(this, Observer { })
    }

    private fun populateRecyclerView() {
        // WORKOUT_TYPE is fixed for this build, so the beginner options are the ones listed.
        when (BuildConfig.WORKOUT_TYPE) {
            "beginnerWorkout" -> {
                // Each branch sets the question title and then adds four options in display order.
                // Each option pairs a display string with its API string and starts unchecked.
                tvLevelTitle.text = getString(R.string.beginner_first_level_question)
                val optionTitle = resources.getString(R.string.beginner_first_level_first_option)
                val optionApi =
                    resources.getString(R.string.beginner_first_level_first_option_api)
                val option = FirstLevelOptions(optionTitle, optionApi, false)
                firstLevelOptionsList.add(option)

                val optionTitleTwo =
                    resources.getString(R.string.beginner_first_level_second_option)
                val optionApiTwo =
                    resources.getString(R.string.beginner_first_level_second_option_api)
                val optionTwo = FirstLevelOptions(optionTitleTwo, optionApiTwo, false)
                firstLevelOptionsList.add(optionTwo)

                val optionTitleThree =
                    resources.getString(R.string.beginner_first_level_third_option)
                val optionApiThree =
                    resources.getString(R.string.beginner_first_level_third_option_api)
                val optionThree = FirstLevelOptions(optionTitleThree, optionApiThree, false)
                firstLevelOptionsList.add(optionThree)

                val optionTitleFour =
                    resources.getString(R.string.beginner_first_level_fourth_option)
                val optionApiFour =
                    resources.getString(R.string.beginner_first_level_fourth_option_api)
                val optionFour = FirstLevelOptions(optionTitleFour, optionApiFour, false)
                firstLevelOptionsList.add(optionFour)

            }
            else -> {
                tvLevelTitle.text = getString(R.string.question_fullbody_workout)
                val optionTitle = resources.getString(R.string.option_one_full_body_workout)
                val optionApi = resources.getString(R.string.option_one_full_body_workout_api)
                val option = FirstLevelOptions(optionTitle, optionApi, false)
                firstLevelOptionsList.add(option)

                val optionTitleTwo = resources.getString(R.string.option_two_full_body_workout)
                val optionApiTwo = resources.getString(R.string.option_two_full_body_workout_api)
                val optionTwo = FirstLevelOptions(optionTitleTwo, optionApiTwo, false)
                firstLevelOptionsList.add(optionTwo)

                val optionTitleThree =
                    resources.getString(R.string.option_three_full_body_workout)
                val optionApiThree =
                    resources.getString(R.string.option_three_full_body_workout_api)
                val optionThree = FirstLevelOptions(optionTitleThree, optionApiThree, false)
                firstLevelOptionsList.add(optionThree)

                val optionTitleFour = resources.getString(R.string.option_four_full_body_workout)
                val optionApiFour = resources.getString(R.string.option_four_full_body_workout_api)
                val optionFour = FirstLevelOptions(optionTitleFour, optionApiFour, false)
                firstLevelOptionsList.add(optionFour)
            }
        }
        // A single full refresh after all four options have been added.
        firstLevelOptionsAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the synthetic references to back and btnSubmit; clicks on
        // any other view are ignored.
        when (v) {
            back -> {
                onBackPressed()
            }
            btnSubmit -> {
                next()
            }
        }
    }

    private fun submit() {
        val context = this.applicationContext

        workoutLevelViewModel.onSubmit(
            context,
            Power20Application.prefs!!.userId,
            CreateBeginnerWorkoutStageRequest(selectedStage!!)
        )

    }

    private fun next() {
        // Without a selection the submit view does nothing and shows no message.
        if (selectedStage == null) return
        val intent = Intent(this, ReminderActivity::class.java)
        // IS_REMINDER_EDIT is sent as false. MESSAGE carries the selected API value and DATE an
        // empty string for ReminderActivity.
        intent.putExtra(IntentConstants.IS_REMINDER_EDIT, false)
        intent.putExtra("MESSAGE", selectedStage)
        intent.putExtra("DATE", "")
        startActivity(intent)
    }

    private fun showAlert(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton("Okay") { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}

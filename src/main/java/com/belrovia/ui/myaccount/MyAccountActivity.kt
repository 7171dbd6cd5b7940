/*
 * Shows the stored user's profile and lets the user rename themselves and pick one stage from a
 * list whose options depend on BuildConfig.WORKOUT_TYPE. onCreate wires the views and asks the
 * presenter for the profile. The presenter answers through updateUI, which reads the user from the
 * application preferences and refills accountTypes, the list the RecyclerView adapter draws. Row
 * taps come back through onTypeClick, which clears every row before checking one; in the prenatal
 * build it may first open a date picker whose result is stored in the row. Save sends the checked
 * stage and date, hideProgress then chains the name update, and updateUIProfile shows a dialog
 * that reloads the details.
 */
package com.belrovia.ui.myaccount

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.belrovia.BuildConfig
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.network.response.user.User
import com.belrovia.network.response.user.WorkoutStages
import com.belrovia.preference.Preferences
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.cancelsubscription.CancelSubscriptionActivity
import com.belrovia.ui.myaccount.presenter.MyAccountPresenterImpl
import com.belrovia.utils.DateUtil

import kotlinx.android.synthetic.main.activity_my_account.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class MyAccountActivity : BaseActivity(), PregnancystateIListener, MyAccountView {

    /**
     * Read from the launching intent; when true, confirming the success dialog also closes this
     * screen.
     */
    var isfromdashboard = false
    /**
     * Passed to the adapter in onCreate, and cleared and refilled in place because it is a val;
     * getStage and getSelectedDate read the checked row from it.
     */
    val accountTypes: ArrayList<AccountTypeDate> = ArrayList()
    /**
     * Assigned only in getUserDetails; the add*Types methods read the stage from this field, so
     * they must run after it is set.
     */
    private lateinit var user: User
    /**
     * Assigned in onCreate and reused by formatDate for every picked date.
     */
    private lateinit var calendar: Calendar
    private lateinit var presenter: MyAccountPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_account)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        isfromdashboard = intent.getBooleanExtra("from_dashboard_full_body_workout", false)
        // init only changes the label's visibility and text, so it needs the content view set
        // above.
        init()
        presenter = MyAccountPresenterImpl(this, applicationContext)
        // The result arrives later through updateUI, which fills the views and the list.
        presenter.getUserProfile()

        back.setOnClickListener {
            onBackPressed()
        }

        calendar = Calendar.getInstance()

        rvTypes.layoutManager = LinearLayoutManager(this)
        // The activity is passed twice; it implements PregnancystateIListener, whose onTypeClick
        // handles row taps.
        rvTypes.adapter = AccountTypeDateAdapter(accountTypes, this, this)

        // getUserDetails disables the name field once a first name is loaded; the edit icon
        // re-enables it, puts the cursor after the last character and forces the keyboard open.
        ivEdit.setOnClickListener {
            etUsername.isEnabled = true
            etUsername.isFocusable = true
            etUsername.requestFocus()
            etUsername.setSelection(etUsername.text.length)
            showKeyboard()
        }

        tvCancelSubcription.setOnClickListener {
            val intent = Intent(this, CancelSubscriptionActivity::class.java)
            launchActivity(intent)
        }


        // Only the stage and date are sent here; the name goes out afterwards from hideProgress.
        btnSave.setOnClickListener {
            getSelected()
        }

        // Both legal links open the in-app web view, passing the page address in the "url" extra.
        tvPrivacy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://fitapp.example/privacy-policy/")
            startActivity(intent)
        }

        tvTerms.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://fitapp.example/terms/")
            startActivity(intent)
        }

    }

    /**
     * For any WORKOUT_TYPE other than the three checked, the label keeps the visibility and text
     * set in the layout.
     */
    fun init() {
        if(BuildConfig.WORKOUT_TYPE == "beginnerWorkout"){
            tvTypesLabel.visibility=View.VISIBLE
        }
        else if (BuildConfig.WORKOUT_TYPE == "prenatalfree"){
            tvTypesLabel.visibility=View.GONE
        }
        else if (BuildConfig.WORKOUT_TYPE == "FullbodyWorkout")
        {
            tvTypesLabel.visibility=View.VISIBLE
            tvTypesLabel.text=getString(R.string.question_fullbody_workout)
        }
    }

    fun showKeyboard() {
        var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A forced toggle keeps the keyboard up until it is hidden explicitly, which closeKeyboard
        // does from onStop.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    override fun onStop() {
        super.onStop()
        closeKeyboard()
    }

    /**
     * The window token comes from the focused view, so with nothing focused the keyboard is left
     * as it is.
     */
    fun closeKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // hide the keyboard
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    private fun getUserDetails() {
        // The user comes from preferences, not from the presenter's callback; the !! throws if the
        // preferences object was never set.
        val prefs: Preferences = Power20Application.prefs!!
        user = prefs.user2

        if (user.first_name != null) {
            etUsername.setText(user.first_name)
            etUsername.isEnabled = false
        }

        if (user.email != null) {
            tvEmail.text = user.email
        }

        // A blank end date leaves the text view unchanged; otherwise the server pattern with
        // milliseconds is rewritten into the long month-name form.
        if (user.subscription_end_date != null && user.subscription_end_date.length > 0) {
            tvValidity.text = DateUtil.convertDate(
                user.subscription_end_date,
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "MMMM dd, yyyy"
            )
        }

        if (user.subscription_type != null && user.subscription_type.length > 0) {
            // capitalize upper-cases only the first character and leaves the rest as sent.
            tvSubscription.text = user.subscription_type.capitalize()
        }

        // Only the first stage entry is used; with no entries accountTypes keeps whatever rows it
        // already held.
        if (user.userWorkoutStage != null && user.userWorkoutStage.size > 0) {

            if(BuildConfig.WORKOUT_TYPE == "beginnerWorkout") {
                addBeginnerAccountTypes(user.userWorkoutStage.get(0)!!)
            }
            else if  (BuildConfig.WORKOUT_TYPE == "prenatalfree") {
                addAccountTypes(user.userWorkoutStage.get(0)!!)
            }
            else if (BuildConfig.WORKOUT_TYPE == "FullbodyWorkout")
            {
                addFullBodyAccountTypes(user.userWorkoutStage.get(0)!!)
            }

        }

        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * Builds the four full-body rows with empty dates and checks the one whose API string equals
     * the stored onboard_stage; an unknown stage leaves all rows unchecked.
     */
    private fun addFullBodyAccountTypes(workoutStages: WorkoutStages?) {

        if (accountTypes.size > 0) {
            accountTypes.clear()
        }

        accountTypes.add(
            AccountTypeDate(
                resources.getString(R.string.option_one_full_body_workout),
                false, ""
            )
        )
        accountTypes.add(
            AccountTypeDate(
                resources.getString(R.string.option_two_full_body_workout),
                false, ""
            )
        )
        accountTypes.add(
            AccountTypeDate(
                resources.getString(R.string.option_three_full_body_workout),
                false, ""
            )
        )
        accountTypes.add(
            AccountTypeDate(
                resources.getString(R.string.option_four_full_body_workout),
                false, ""
            )
        )


        // The stage is read from the user field, so user must already be assigned.
        val stage = user.userWorkoutStage.get(0)!!.onboard_stage

        if (stage == resources.getString(R.string.option_one_full_body_workout_api)) {
            accountTypes.get(0)!!.isChecked = true
        } else if (stage == resources.getString(R.string.option_two_full_body_workout_api)) {
            accountTypes.get(1)!!.isChecked = true

        } else if (stage == resources.getString(R.string.option_three_full_body_workout_api)) {
            accountTypes.get(2)!!.isChecked = true

        } else if (stage == resources.getString(R.string.option_four_full_body_workout_api)) {
            accountTypes.get(3)!!.isChecked = true

        }

        // The !! throws if the adapter has not yet been attached in onCreate.
        rvTypes.adapter!!.notifyDataSetChanged()

    }

    private fun getSelected() {
        // A null date from getSelectedDate is sent as an empty string.
        presenter.createWorkoutStage(getStage(),getSelectedDate() ?: "")
    }

    /**
     * Maps the checked row's displayed label back to the value the server expects, comparing
     * against string resources, so every label must differ from the others. With several rows
     * checked the last one wins; with none the result is empty. For example, a checked row
     * labelled with R.string.iam_pregnant yields "pregnant".
     */
    fun getStage(): String {
        var stage = ""

        for (item: AccountTypeDate in accountTypes!!) {
            if (item!!.isChecked) {
                // The three prenatal values are literals and match the ones addAccountTypes
                // compares the stored stage against, so a saved stage reloads as the same row.
                if (item!!.type.equals(resources.getString(R.string.iam_preparing))) {
                    stage = "conceive"
                } else if (item.type.equals(resources.getString(R.string.iam_pregnant))) {
                    stage = "pregnant"
                } else if (item.type.equals(resources.getString(R.string.birth))) {
                    stage = "birth"
                }
                else if(item.type.equals(resources.getString(R.string.beginner_first_level_first_option)))
                {
                     stage = resources.getString(R.string.beginner_first_level_first_option_api)
                }
                else if(item.type.equals(resources.getString(R.string.beginner_first_level_second_option)))
                {
                    stage = resources.getString(R.string.beginner_first_level_second_option_api)
                }
                else if(item.type.equals(resources.getString(R.string.beginner_first_level_third_option)))
                {
                    stage = resources.getString(R.string.beginner_first_level_third_option_api)
                }
                else if(item.type.equals(resources.getString(R.string.beginner_first_level_fourth_option)))
                {
                    stage = resources.getString(R.string.beginner_first_level_fourth_option_api)
                }
                else if(item.type.equals(resources.getString(R.string.option_one_full_body_workout)))
                {
                    stage = resources.getString(R.string.option_one_full_body_workout_api)
                }
                else if(item.type.equals(resources.getString(R.string.option_two_full_body_workout)))
                {
                    stage = resources.getString(R.string.option_two_full_body_workout_api)
                }
                else if(item.type.equals(resources.getString(R.string.option_three_full_body_workout)))
                {
                    stage = resources.getString(R.string.option_three_full_body_workout_api)
                }
                else if(item.type.equals(resources.getString(R.string.option_four_full_body_workout)))
                {
                    stage = resources.getString(R.string.option_four_full_body_workout_api)
                }

            }
        }
        return stage
    }

    /**
     * Takes the date of the last checked row and rewrites it from the display pattern "MMMM dd,
     * yyyy" to "yyyy-MM-dd"; an empty date is left empty.
     */
    private fun getSelectedDate(): String? {
        var date: String? = ""
        for (item: AccountTypeDate in accountTypes!!) {
            if (item!!.isChecked) {
                date = item!!.date
            }
        }

        if (date != null && date.length > 0) {
            date = DateUtil.convertDate(date, "MMMM dd, yyyy", "yyyy-MM-dd")
        }

        // In the beginner and full-body builds the picked date is discarded and the current date
        // from DateUtil is returned instead, so only the prenatal build sends a chosen date.
        if(BuildConfig.WORKOUT_TYPE == "beginnerWorkout")
        {
          date=  DateUtil.getCurrentDate()!!

        }
        else if(BuildConfig.WORKOUT_TYPE == "FullbodyWorkout")
        {
            date=  DateUtil.getCurrentDate()!!
        }

        return date
    }

    override fun showAlert(message: String) {
        alert(message!!)
    }

    /**
     * Clears every row's check and date first, so only the picked row carries a date afterwards.
     */
    private fun modifyDate(formatDate: String, position: Int) {
        for (item: AccountTypeDate in accountTypes!!) {
            item.isChecked = false
            item.date = ""
        }

        accountTypes!!.get(position).isChecked = true
        accountTypes!!.get(position).date = formatDate

        rvTypes.adapter?.notifyDataSetChanged()
    }

    /**
     * In the prenatal build the "preparing" row is checked at once without a date, the "pregnant"
     * row opens a picker limited to future dates, and any other row opens one limited to the past
     * year. The other two builds just check the tapped row.
     */
    override fun onTypeClick(position: Int) {

      if(BuildConfig.WORKOUT_TYPE == "prenatalfree") {
          if (!accountTypes!!.get(position).type.equals(resources.getString(R.string.iam_preparing))) {
              if (accountTypes!!.get(position).type.equals(resources.getString(R.string.iam_pregnant))) {
                  showDatePicker(false, position, accountTypes!!.get(position).date)
              } else {
                  showDatePicker(true, position, accountTypes!!.get(position).date)
              }
          } else {

              for (item: AccountTypeDate in accountTypes!!) {
                  item.isChecked = false
                  item.date = ""
              }

              accountTypes!!.get(position).isChecked = true

              rvTypes.adapter?.notifyDataSetChanged()
          }
      }
      else if(BuildConfig.WORKOUT_TYPE == "beginnerWorkout") {
          for (item: AccountTypeDate in accountTypes!!) {
              item.isChecked = false
              item.date = ""
          }

          accountTypes!!.get(position).isChecked = true
          rvTypes.adapter?.notifyDataSetChanged()
      }
      else if (BuildConfig.WORKOUT_TYPE == "FullbodyWorkout") {
          for (item: AccountTypeDate in accountTypes!!) {
              item.isChecked = false
              item.date = ""
          }

          accountTypes!!.get(position).isChecked = true
          rvTypes.adapter?.notifyDataSetChanged()
      }
    }

    /**
     * Builds the three prenatal rows; "conceive" checks the first row with no date, while
     * "pregnant" and "birth" also copy the stored due date into their row.
     */
    private fun addAccountTypes(userWorkoutStage: WorkoutStages?) {

        if (accountTypes!!.size > 0) {
            accountTypes!!.clear()
        }

        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.iam_preparing), false, ""))
        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.iam_pregnant), false, ""))
        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.birth), false, ""))

        // A null stage leaves all three rows unchecked.
        if (userWorkoutStage != null) {
            val stage = user.userWorkoutStage.get(0)!!.onboard_stage

            if (stage.equals("conceive")) {
                accountTypes!!.get(0)!!.isChecked = true
            } else if (stage.equals("pregnant")) {
                setValues(1, user.userWorkoutStage.get(0)!!)
            } else if (stage.equals("birth")) {
                setValues(2, user.userWorkoutStage.get(0)!!)
            }
        }

        rvTypes.adapter!!.notifyDataSetChanged()
    }

    /**
     * Same pattern as the full-body list with the four beginner options; the stored stage is
     * compared against their API strings.
     */
    private fun addBeginnerAccountTypes(userWorkoutStage: WorkoutStages?) {

        if (accountTypes!!.size > 0) {
            accountTypes!!.clear()
        }

        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.beginner_first_level_first_option), false, ""))
        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.beginner_first_level_second_option), false, ""))
        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.beginner_first_level_third_option), false, ""))
        accountTypes!!.add(AccountTypeDate(resources.getString(R.string.beginner_first_level_fourth_option), false, ""))


        val stage = user.userWorkoutStage.get(0)!!.onboard_stage

        if (stage == resources.getString(R.string.beginner_first_level_first_option_api)) {
            accountTypes!!.get(0)!!.isChecked = true
        } else if (stage == resources.getString(R.string.beginner_first_level_second_option_api)) {
            accountTypes!!.get(1)!!.isChecked = true

        } else if (stage == resources.getString(R.string.beginner_first_level_third_option_api)) {
            accountTypes!!.get(2)!!.isChecked = true

        }
        else if (stage == resources.getString(R.string.beginner_first_level_fourth_option_api)) {
            accountTypes!!.get(3)!!.isChecked = true

        }

        rvTypes.adapter!!.notifyDataSetChanged()
    }

    /**
     * The due date is rewritten into the same "MMMM dd, yyyy" form that showDatePicker parses and
     * formatDate writes, so a loaded date can seed the picker.
     */
    private fun setValues(i: Int, userWorkoutStage: WorkoutStages) {
        accountTypes!!.get(i).isChecked = true
        accountTypes!!.get(i)
            .date = DateUtil.convertDate(
            userWorkoutStage.stage_due_date,
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "MMMM dd, yyyy"
        )

    }

    /**
     * Opens on the row's current date when it has one, otherwise on today; the chosen day is
     * formatted and written into the row by modifyDate.
     */
    private fun showDatePicker(isBorn: Boolean, position: Int, date: String?) {
        try {
            val c = Calendar.getInstance()

            if (date != null && date.length > 0) {

                val currentDateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
                // The parse uses the default locale, the same one formatDate relies on when
                // writing the string.
                c.time = currentDateFormat.parse(date)
            }

            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            val dpd = DatePickerDialog(
                this, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        val selectedDate = formatDate(year, monthOfYear, dayOfMonth)
                        modifyDate(selectedDate, position)
                    }
                }, year, month, day

            )

            // Births allow from one year back up to now: maxDate is taken from now before the same
            // calendar is moved back a year for minDate.
            if (isBorn) {
                val minDate = Calendar.getInstance()
                dpd.datePicker.maxDate = minDate.timeInMillis
                minDate.add(Calendar.YEAR, -1)
                // Below Lollipop the lower bound is set one second earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.datePicker.minDate = minDate.timeInMillis
                } else {
                    dpd.datePicker.minDate = minDate.timeInMillis - 1000
                }
            } else {
                // Pregnancy due dates allow from now up to 280 days after now.
                val maxDate = Calendar.getInstance()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.datePicker.minDate = maxDate.timeInMillis
                } else {
                    dpd.datePicker.minDate = maxDate.timeInMillis - 1000
                }
                maxDate.add(Calendar.DAY_OF_YEAR, 280)
                dpd.datePicker.maxDate = maxDate.timeInMillis
            }

            dpd.show()
        } finally {

        }

    }

    private fun formatDate(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        // Time is zeroed to midnight and the month is zero-based as the picker reports it, so (y,
        // 2, 5) formats as "March 05, y" in an English locale.
        calendar!!.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
        // No locale is given, so the month name follows the device's default locale.
        val format = SimpleDateFormat("MMMM dd, yyyy")
        return format.format(calendar!!.time)
    }

    override fun updateUI() {
        // Called by the presenter once the profile is loaded; all view filling happens in
        // getUserDetails.
        getUserDetails()
    }

    override fun showFinishingAlert(message: String) {
        finishingAlert(message,this)
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    /**
     * On success the name update is chained with the same stage and date as the stage save. The
     * progress view is hidden here when the update failed or no name follows.
     */
    override fun hideProgress(isupdatesuccess: Boolean) {

        if(isupdatesuccess)
        {
            // A blank name skips the second request, and the progress is hidden at once.
            if(etUsername.text!=null && etUsername.text.length>0)
            {
                presenter.updateUserName(etUsername.text.toString(),getStage(), getSelectedDate() ?: "")
            }
            else
            {
                progress.visibility = View.GONE
            }
        }
        else
        {
          progress.visibility = View.GONE
        }
    }

    override fun updateUIProfile() {
        // Shows the success dialog with a fixed message resource.
        val message = getString(R.string.profile_saved_successfully)
        showSuccessProfile(message)
    }

    /**
     * Builds a custom, non-cancelable dialog with only the positive button; confirming reloads the
     * details from preferences, dismisses, and closes the screen when it was opened from the
     * dashboard.
     */
    fun showSuccessProfile( message: String) {
        val alertDialog: AlertDialog
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.custom_alert, null)
        dialogBuilder.setView(dialogView)

        val tv_alert_message = dialogView.findViewById<TextView>(R.id.tv_alert_message)
        tv_alert_message.text = message

        alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)

        dialogView.findViewById<TextView>(R.id.tv_alert_negative).visibility = View.GONE
        // The negative button and the title are hidden, so only the message and the positive
        // button show.
        dialogView.findViewById<TextView>(R.id.tv_alert_title).visibility = View.GONE

        val tv_alert_positive = dialogView.findViewById<TextView>(R.id.tv_alert_positive)
        tv_alert_positive.text = "Okay"
        dialogView.findViewById<TextView>(R.id.tv_alert_positive).setOnClickListener {
            getUserDetails()
            alertDialog.dismiss()
            if(isfromdashboard)
            {
                finish()
            }
        }

        dialogView.findViewById<TextView>(R.id.tv_alert_negative)
            .setOnClickListener(View.OnClickListener { alertDialog.dismiss() })

        alertDialog.show()
        // The full-width layout is applied after show(), once the dialog's window is in use.
        if (alertDialog.window != null) {
            alertDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }


    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clear()
        super.onDestroy()
    }
}

/*
 * Asks for a date that fits the chosen stage and passes both the stage and the date on to the
 * reminder screen. The stage label arrives in the MESSAGE extra and sets both the heading text and
 * the range of dates the picker allows. A picked date is kept only as text in tvDate. That text
 * seeds the picker when it is reopened and is converted to yyyy-MM-dd when Next is pressed.
 */
package com.belrovia.ui.choosepreganency

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.reminders.ReminderActivity
import com.belrovia.utils.DateUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CongratulationsActivity : BaseActivity() {
    /**
     * Reused by formatDate for each picked date, and set at the end of onCreate, before any picker
     * callback can run.
     */
    private lateinit var calendar: Calendar
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congratulations)

        // Get the message passed from the previous activity
        if (intent != null && intent.hasExtra("MESSAGE")) {
            type = intent.getStringExtra("MESSAGE")!!
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(R.id.tvNext).setOnClickListener {
            // Goes on only once a real date was chosen, so empty text or text containing the
            // dummy_date placeholder makes the tap do nothing.
            if (findViewById<TextView>(R.id.tvDate).text.length > 0 && !(findViewById<TextView>(R.id.tvDate).text.contains(
                    resources.getString(R.string.dummy_date)
                ))
            ) {
                var intent = Intent(
                    this,
                    ReminderActivity::class.java
                )
                intent.putExtra(IntentConstants.IS_REMINDER_EDIT, false)
                intent.putExtra("MESSAGE", type)
                intent.putExtra("DATE", DateUtil.convertDate(findViewById<TextView>(R.id.tvDate).text.toString(), "MMMM dd, yyyy", "yyyy-MM-dd"))
                startActivity(intent)
            }
        }

        findViewById<TextView>(R.id.tvDate).setOnClickListener {
            // Pregnant users pick a due date in the future, and every other stage picks a date in
            // the past.
            if (type == resources.getString(R.string.iam_pregnant))
                showDatePicker(false)
            else
                showDatePicker(true)
        }



        setMessage(type)
        calendar = Calendar.getInstance()
    }

    private fun setMessage(type: String){
        // The preparing label matches neither branch, so tvMessage keeps the text it already has.
        if(type == resources.getString(R.string.iam_pregnant))
            findViewById<TextView>(R.id.tvMessage).text =
                resources.getString(R.string.baby_will_born)
        else if(type == resources.getString(R.string.birth))
            findViewById<TextView>(R.id.tvMessage).text =
                resources.getString(R.string.gave_birth)
    }

    private fun showDatePicker(isBorn:Boolean) {
        val c = Calendar.getInstance()
        // When tvDate already holds a chosen date the picker opens on it, and otherwise it opens
        // on today.
        if (findViewById<TextView>(R.id.tvDate).text != null && findViewById<TextView>(R.id.tvDate).text.length > 0 && (findViewById<TextView>(R.id.tvDate).text != resources.getString(R.string.dummy_date)))  {
            val dateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
            c.time = dateFormat.parse(findViewById<TextView>(R.id.tvDate).text.toString())
        }
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(
            this, { view, year, monthOfYear, dayOfMonth ->
                findViewById<TextView>(R.id.tvDate).text = formatDate(year, monthOfYear, dayOfMonth)
            },
            year,
            month,
            day
        )

        // Past range, from one year before now up to now.
        if (isBorn) {
            var calender =Calendar.getInstance()
            datePickerDialog.datePicker.maxDate = calender.timeInMillis
            calender.add(Calendar.YEAR, -1)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog.datePicker.minDate = calender.timeInMillis
            } else {
                datePickerDialog.getDatePicker().setMinDate(calender.timeInMillis - 1000)
            }
        } else {
            val c = Calendar.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog.datePicker.minDate = c.timeInMillis
            } else {
                datePickerDialog.getDatePicker().setMinDate(c.timeInMillis - 1000)
            }
            // Future range, from now up to 280 days later.
            c.add(Calendar.DAY_OF_YEAR, 280)
            datePickerDialog.datePicker.maxDate = c.timeInMillis
        }
        datePickerDialog.show()
    }

    private fun formatDate(year: Int, month: Int, day: Int): String {
        // Sets year, month and day and zeroes the hour, minute and second; the picker's month is
        // zero-based like Calendar's, so monthOfYear 0 lands in January.
        calendar[year, month, day, 0, 0] = 0

        // This is the same pattern the Next handler converts from and showDatePicker parses back.
        val dateFormat = SimpleDateFormat("MMMM dd, yyyy")
        return dateFormat.format(calendar.time)
    }
}

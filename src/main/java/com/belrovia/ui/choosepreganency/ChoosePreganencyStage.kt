/*
 * Lets the user pick one of three stages and sends Next to the matching screen. The adapter gets
 * this activity as its listener and writes the chosen label into type whenever it binds the
 * checked row, so onNextClicked reads the selection that was last bound. The list must be filled
 * before the adapter is attached.
 */
package com.belrovia.ui.choosepreganency

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.reminders.ReminderActivity

import java.util.ArrayList

class ChoosePreganencyStage : BaseActivity(), PregnancystateListener {
    val accountTypes = ArrayList<AccountType>()
    /**
     * Stays empty until the adapter binds a checked row, and an empty value takes the else branch
     * of onNextClicked.
     */
    var type: String = ""

    override fun onTypeClick(type: String) {
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_preganency_stage)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        addAccountTypes()

        // Bind RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.rv_preganency_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = AccountTypeAdapter(accountTypes, this, this)
    }

    fun onNextClicked(view: View) {
        // Only the preparing label goes straight to reminders, while pregnant, birth and an empty
        // value all go to CongratulationsActivity, which asks for a date first.
        if (type != "" && type == resources.getString(R.string.iam_preparing)) {
            var intent = Intent(this, ReminderActivity::class.java)
            intent.putExtra(IntentConstants.IS_REMINDER_EDIT, false)
            intent.putExtra("MESSAGE", type)
            launchActivity(intent)
        } else {
            var intent = Intent(this, CongratulationsActivity::class.java)
            intent.putExtra("MESSAGE", type)
            launchActivity(intent)
        }
    }

    // Adds the selectable pregnancy stages, the first one preselected
    private fun addAccountTypes() {
        accountTypes.add(AccountType(resources.getString(R.string.iam_preparing), true))
        accountTypes.add(AccountType(resources.getString(R.string.iam_pregnant), false))
        accountTypes.add(AccountType(resources.getString(R.string.birth), false))
    }
}

/*
 * Admin screen that lists workout stages and opens a stage's workout list when a row is tapped. It
 * builds the presenter with the application context and attaches an adapter over its own list. It
 * then requests the stages once in onCreate. The activity itself serves as both the view the
 * presenter reports to and the listener the adapter calls on taps. Logout goes through a
 * confirmation dialog, and onDestroy clears the presenter's pending requests.
 */
package com.belrovia.ui.admin.workoutstage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.network.response.workout.WorkoutStagesResponse
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.admin.workoutlist.AdminWorkoutListActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_workout_stages.*

class WorkoutStagesActivity : BaseActivity(), WorkoutStageView, WorkoutStageIListener {
    // The adapter shares this list object, so entries added here show after a notify.
    private val workoutsList: MutableList<WorkoutStagesResponse> = ArrayList()
    lateinit var presenter: WorkoutStagePresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_workout_stages)
        // Passing applicationContext means the presenter starts activities from a non-activity
        // context, which is why it sets NEW_TASK.
        presenter = WorkoutStagePresenterImpl(
            this,
            applicationContext
        )
        rvWorkoutList.layoutManager = LinearLayoutManager(this)
        rvWorkoutList.adapter =
            WorkoutStageAdapter(this, workoutsList, this)

        // Runs after the adapter is attached, so updateList finds a non-null adapter for its !!
        // call.
        presenter.getWorkoutstageList()
        findViewById<View>(R.id.tvLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLogoutAlert()
            }
        })

    }

    // The content container is hidden while loading, and hideProgress reverses both visibilities.
    override fun showProgress() {
        findViewById<View>(R.id.progress).setVisibility(View.VISIBLE)
        container.setVisibility(View.GONE)
    }

    override fun hideProgress() {
        findViewById<View>(R.id.progress).setVisibility(View.GONE)
        container.setVisibility(View.VISIBLE)
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun updateList(workoutStagesResponse: List<WorkoutStagesResponse>) {
        // Entries are appended, not replaced, so a second load leaves the earlier entries in
        // place.
        workoutsList.addAll(workoutStagesResponse)

        rvWorkoutList.getAdapter()!!.notifyDataSetChanged()

    }
    override fun onStageClick(position: Int) {
        val intent = Intent(this, AdminWorkoutListActivity::class.java)
        // The tapped position indexes the same list the adapter shows. The stage's id and name go
        // to the next screen as extras.
        intent.putExtra(IntentConstants.WORKOUT_STAGE_ID,workoutsList.get(position).id)
        intent.putExtra(IntentConstants.WORKOUT_STAGE_NAME,workoutsList.get(position).name)
        startActivity(intent)

    }

    private fun showLogoutAlert() {
        val builder = AlertDialog.Builder(this)
        val alertView =
            LayoutInflater.from(this).inflate(R.layout.custom_alert, null)

        builder.setView(alertView)
        alertView.findViewById<TextView>(R.id.tv_alert_message).setText(resources.getString(R.string.logout_message))
        // The dialog is created before the listeners are set, so the No button's lambda can
        // dismiss it.
        val dialog = builder.create()
        // Back and outside taps do not close the dialog, so only No dismisses it.
        dialog.setCancelable(false)
        alertView.findViewById<View>(R.id.tv_alert_negative).visibility = View.VISIBLE
        alertView.findViewById<View>(R.id.tv_alert_title).visibility = View.GONE
        alertView.findViewById<TextView>(R.id.tv_alert_positive).text = "Yes"
        alertView.findViewById<TextView>(R.id.tv_alert_negative).text = "No"
        alertView.findViewById<View>(R.id.tv_alert_positive)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Yes leaves the dialog open. A successful logout clears the whole task, and a
                    // failure only shows an alert.
                    showProgress()
                    presenter.logoutCall()
                }
            })
        alertView.findViewById<View>(R.id.tv_alert_negative).setOnClickListener(
            View.OnClickListener { dialog.dismiss() }
        )

        dialog.show()
        // The window is sized after show(), with the width filling the screen and the height
        // wrapping the content.
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

    }




    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clear()
        super.onDestroy()
    }
}

/*
 * Shows the workout history as a vertical list of month calendars. onCreate builds the presenter
 * and asks it for the history. The presenter then calls back showProgress, hideProgress, updateUI
 * or showError, and onDestroy clears it so pending results are dropped.
 */
package com.belrovia.ui.workouthistory

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.belrovia.R
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.workouthistory.adapter.WorkoutHistoryAdapter
import com.belrovia.ui.workouthistory.presenter.WorkoutHistoryPresenterImpl

import kotlinx.android.synthetic.main.activity_workout_history.*

import java.util.Date

class WorkoutHistoryActivity : BaseActivity(), WorkoutHistoryView {

    private lateinit var historyAdapter: WorkoutHistoryAdapter
    private lateinit var presenter: WorkoutHistoryPresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_history)
        presenter = WorkoutHistoryPresenterImpl(this, applicationContext)
        initRecyclerView()
        presenter.getWorkoutHistory()
        back.setOnClickListener { onBackPressed() }
    }

    private fun initAdapter(groupedList: List<Pair<String, List<Date>>>) {
        // The adapter is built and attached to the list only on the first result; any later result
        // only asks the existing adapter to redraw.
        if (!::historyAdapter.isInitialized) {
            historyAdapter = WorkoutHistoryAdapter(groupedList)
            rv_workout_history.adapter = historyAdapter
        }else historyAdapter.notifyDataSetChanged()
    }

    private fun initRecyclerView() {
        rv_workout_history.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The list's own size does not change with its contents, so item changes need not
        // remeasure it.
        rv_workout_history.setHasFixedSize(true)
    }

    override fun showProgress() {
        // The list is hidden with INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the progress indicator shows.
        rv_workout_history.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        rv_workout_history.visibility = View.VISIBLE
        progress.visibility = View.INVISIBLE
    }

    override fun updateUI(workoutDates: List<Pair<String, List<Date>>>) {
        initAdapter(workoutDates)
    }

    override fun showError(message: String) {
        alert(message)
    }

    override fun onDestroy() {
        // A history request still running stops here, so it does not reach a closed screen.
        presenter.clear()
        super.onDestroy()
    }
}

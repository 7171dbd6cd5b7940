/*
 * Shows an admin a paged, searchable list of workouts for the workout stage named in the launching
 * intent, hiding workouts whose status is "2". Each load hands the presenter a stage request, a
 * page number and search text. updateList takes in the results, and showProgress and hideProgress
 * track the loading state. The fields pagecount, loadedCount, totalCount and workoutsList are
 * shared by first loads, debounced search and infinite scroll. A fresh load first calls
 * clearAdapter to reset them to page 1, and each response moves pagecount on.
 */
package com.belrovia.ui.admin.workoutlist

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.paginate.Paginate
import com.belrovia.R
import com.belrovia.common.IntentConstants
import com.belrovia.network.request.workout.WorkoutUpdate
import com.belrovia.network.request.workout.WorkoutstageRequest
import com.belrovia.network.response.workout.Workouts
import com.belrovia.network.response.workout.WorkoutsListResponse
import com.belrovia.prenatal.free.AdminWorkoutListAdapter
import com.belrovia.prenatal.free.WorkoutUpdateIListener
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.workoutloading.DownloadWorkout
import com.belrovia.utils.ViewUtil

import kotlinx.android.synthetic.main.activity_admin_workout_list.*

import java.util.Timer
import java.util.TimerTask

class AdminWorkoutListActivity : BaseActivity(), AdminWorkoutListView, WorkoutUpdateIListener {

    /**
     * Next page to request. It starts at 1, clearAdapter resets it, and each response increments
     * it, including an empty first page.
     */
    var pagecount = 1
    lateinit var presenter: AdminWorkoutListPresenterImpl
    private var mAdapter: AdminWorkoutListAdapter? = null
    var isLastPage = false
    var isLoading = false
    /**
     * This list is handed to the adapter in onCreate, so it is cleared and appended in place,
     * never replaced.
     */
    var workoutsList = mutableListOf<Workouts>()
    /**
     * The total the response reports for the current query. Only a new response overwrites it;
     * clearAdapter leaves it as it is.
     */
    var totalCount: Int = 0
    /**
     * Raw count of workouts received since the last reset, including the status "2" ones that are
     * never added to workoutsList.
     */
    private var loadedCount = 0
    /**
     * Set by the refresh button so that the search triggered by clearing the search box is skipped
     * once.
     */
    var isRefreshClicked: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_workout_list)
        presenter = AdminWorkoutListPresenterImpl(this, applicationContext)
        mAdapter = AdminWorkoutListAdapter(this, workoutsList, this)
        val layoutManager = LinearLayoutManager(this)
        rv_workout_list.layoutManager = layoutManager
        rv_workout_list.adapter = mAdapter
        val extras = intent.extras
        val name = extras?.getString(IntentConstants.WORKOUT_STAGE_NAME)
        tvHeader.text = name
        setScrollListeners(layoutManager)
        tvRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clearing the text fires the TextWatcher, so isRefreshClicked is set next to keep
                // that deferred search from loading a second time after callWorkouts.
                et_search.text.clear()
                ViewUtil.hideKeyboard(this@AdminWorkoutListActivity)
                isRefreshClicked = true
                callWorkouts()
            }

        })
        //Text change Listener
        et_search.addTextChangedListener(object : TextWatcher {
            private var timer: Timer? = null
            override fun afterTextChanged(s: Editable) {
                // Each edit schedules a search for 600 ms later, and onTextChanged has already
                // cancelled the previous timer, so only a 600 ms pause starts a request. The
                // TimerTask runs on a timer thread, so runOnUiThread is needed before touching
                // views or the list.
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            /*Call User Search Function*/
                            if (!isRefreshClicked) {
                                callWorkoutsbySearch(et_search.text)
                            }
                            // The flag is cleared on the first deferred run, whether or not it
                            // blocked a search.
                            isRefreshClicked = false
                        }
                    }
                }, 600)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancel the pending search while the user keeps typing
                timer?.cancel()

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1 with an empty query and throws away the pages already
        // loaded.
        callWorkouts()
    }


    private fun setScrollListeners(layoutManager: LinearLayoutManager) {
        val customLoadingListItemCreator = CustomLoadingListItemCreator()
        val callbacks = object : Paginate.Callbacks {
            override fun onLoadMore() {
                getMoreItems()
            }

            // Always false here. Double loads are blocked instead by the isLoading check in
            // getMoreItems.
            override fun isLoading(): Boolean {
                return false
            }

            override fun hasLoadedAllItems(): Boolean {
                // Counts the workouts received, shown or not, so hidden ones still end paging.
                return totalCount <= loadedCount
            }
        }
        Paginate.with(rv_workout_list, callbacks)
            .setLoadingTriggerThreshold(1)
            .setLoadingListItemCreator(customLoadingListItemCreator)
            .addLoadingListItem(true)
            .build()
    }

    private fun getMoreItems() {
        // showProgress sets isLoading and hideProgress clears it, so scrolling during a request
        // starts no second one.
        if (isLoading)
            return
        if (intent != null && intent.hasExtra(IntentConstants.WORKOUT_STAGE_ID)) {
            val workout_stage_id = intent.getStringExtra(IntentConstants.WORKOUT_STAGE_ID)
            val workoutstageRequest =
                WorkoutstageRequest(workout_stage_id, "UnPublish")
            // Unlike callWorkouts, paging sends the current search text, so later pages match the
            // filtered first page.
            presenter.callWorkoutList(workoutstageRequest, pagecount, et_search.text.toString())
        }
    }

    private fun callWorkouts() {
        clearAdapter()
        if (intent != null && intent.hasExtra(IntentConstants.WORKOUT_STAGE_ID)) {
            val workout_stage_id = intent.getStringExtra(IntentConstants.WORKOUT_STAGE_ID)
            val workoutstageRequest =
                WorkoutstageRequest(workout_stage_id, "UnPublish")
            presenter.callWorkoutList(workoutstageRequest, pagecount, "")
        }
    }

    private fun callWorkoutsbySearch(text: Editable?) {
        clearAdapter()
        if (intent != null && intent.hasExtra(IntentConstants.WORKOUT_STAGE_ID)) {
            val workout_stage_id = intent.getStringExtra(IntentConstants.WORKOUT_STAGE_ID)
            val workoutstageRequest =
                WorkoutstageRequest(workout_stage_id, "UnPublish")
            presenter.callWorkoutList(workoutstageRequest, pagecount, text.toString())
        }
    }

    private fun clearAdapter() {
        // Both counters go back to the start so the next response counts as page 1; totalCount
        // stays until that response replaces it.
        pagecount = 1
        loadedCount = 0
        if (workoutsList.size > 0) {
            workoutsList.clear()
        }
        // The adapter is told at once, so the RecyclerView never binds rows from the emptied list.
        rv_workout_list.adapter!!.notifyDataSetChanged()
    }

    override fun updateList(workoutStagesResponse: WorkoutsListResponse) {
        // Example: totalCount 25 and a first page of 10 workouts, 2 of them status "2", give
        // loadedCount 10, 8 new rows and pagecount 2. Paging goes on until loadedCount reaches 25.
        totalCount = workoutStagesResponse.totalCount.toInt()
        loadedCount += workoutStagesResponse.workouts.size

        for (workout in workoutStagesResponse.workouts) {
            if (workout.status != "2") {
                workoutsList.add(workout)
            }
        }
        // The empty view shows only when the first page has no visible workouts. The page still
        // counts, so the next load asks for the page after it.
        if (pagecount == 1 && workoutsList.size == 0) {
            rl_no_workouts.visibility = View.VISIBLE
            llworkoutList.visibility = View.GONE
            pagecount++
        } else {
            rl_no_workouts.visibility = View.GONE
            llworkoutList.visibility = View.VISIBLE
            rv_workout_list.adapter!!.notifyDataSetChanged()
            pagecount++
        }

    }

    override fun showProgress() {
        isLoading = true
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        isLoading = false
        progress.visibility = View.GONE
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun onUpdateClick(workout: Workouts) {
        // Only status "1" workouts send an update. The request carries status 2, which updateList
        // filters out on the next load.
        if (workout.status == "1") {
            val request = WorkoutUpdate(workout.workout_stage_id, workout.id, 2)
            presenter.callWorkoutUpdate(request)
        }
    }

    /**
     * Reloads from page 1 with an empty query, the same as on resume.
     */
    override fun refresh() {
        callWorkouts()
    }

    override fun onPreviewClick(workout: Workouts) {
        val intent = Intent(this, DownloadWorkout::class.java)
        // The workout object goes along in the intent with a flag that marks the admin entry.
        intent.putExtra(IntentConstants.WORKOUT_PREVIEW_OBJECT, workout)
        intent.putExtra(IntentConstants.ISFROMADMIN, true)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Requests still running stop here, so none reaches this screen once it is gone.
        presenter.clear()
        super.onDestroy()
    }
}

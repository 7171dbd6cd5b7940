/*
 * Loads one page of workouts for a stage and sends workout updates, passing progress, results and
 * errors to the admin list view. Both calls first check the network and show an alert instead when
 * it is down. Otherwise they show progress and subscribe to the network call on the IO scheduler,
 * with results delivered on the main thread. Every success and error handler hides progress first.
 * Both subscriptions go into one shared CompositeDisposable, which clear() cancels.
 */
package com.belrovia.ui.admin.workoutlist

import android.content.Context
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.workout.WorkoutUpdate
import com.belrovia.network.request.workout.WorkoutstageRequest
import com.belrovia.network.response.workout.WorkoutsListResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AdminWorkoutListPresenterImpl(private val adminWorkoutListView: AdminWorkoutListView, private val context: Context) : AdminWorkoutListPresenter {
    private var compositeDisposable: CompositeDisposable? = null

    override fun callWorkoutList(workoutRequest: WorkoutstageRequest, pagecount: Int, searchValue: String) {
        if (NetworkUtils.isNetworkAvailable()) {
            workoutRequest.setPageNo(pagecount)
            // The search value is only set when non-empty, so an empty string leaves the request's
            // existing search value untouched.
            if (searchValue.length > 0)
                workoutRequest.searchValue = searchValue

            adminWorkoutListView.showProgress()
            // Created on first use and then reused. CompositeDisposable.clear() cancels its
            // members but keeps the container usable, so later calls still add to the same
            // instance.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            // subscribeOn moves the request onto the IO scheduler wherever it sits in the chain,
            // and observeOn makes the handlers touch the view on the main thread.
            compositeDisposable?.add(NetworkClient.getNetworkClient(context).getWorkoutsByStage(workoutRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleWorkoutSuccess, this::handleUserWorkoutError)
            )
        } else {
            adminWorkoutListView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    override fun callWorkoutUpdate(workoutUpdate: WorkoutUpdate) {
        if (NetworkUtils.isNetworkAvailable()) {


            adminWorkoutListView.showProgress()
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(context).updateWorkouts(workoutUpdate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleUpdateWorkoutSuccess, this::handleUpdateWorkoutError)
            )
        } else {
            adminWorkoutListView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    private fun handleUpdateWorkoutSuccess(workoutUpdate: WorkoutUpdate) {
        adminWorkoutListView.hideProgress()
        // The returned WorkoutUpdate is ignored; a refresh makes the view reload the list so the
        // change shows.
        adminWorkoutListView.refresh()
    }

    private fun handleUpdateWorkoutError(error: Throwable) {
        adminWorkoutListView.hideProgress()
        val message = ErrorParser.getError(error)
        // A null message from ErrorParser leaves the user with no alert, though progress is
        // already hidden.
        if (message != null) {
            adminWorkoutListView.showAlert(message)
        }
    }

    private fun handleWorkoutSuccess(workouts: WorkoutsListResponse) {
        adminWorkoutListView.hideProgress()
        adminWorkoutListView.updateList(workouts)
    }

    private fun handleUserWorkoutError(error: Throwable) {
        adminWorkoutListView.hideProgress()
        val message = ErrorParser.getError(error)
        if (message != null) {
            adminWorkoutListView.showAlert(message)
        }

    }

    /** Stops every request still running, once the list screen is gone. */
    fun clear() {
        compositeDisposable?.clear()
    }
}

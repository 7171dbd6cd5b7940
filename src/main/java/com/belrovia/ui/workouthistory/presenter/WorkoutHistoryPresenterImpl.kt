/*
 * Loads the workout history over the network and turns it into month groups for the view.
 * getWorkoutHistory checks connectivity, shows progress and subscribes. The result arrives on the
 * main thread in handleSuccess or handleError, and each of these hides progress before updating
 * the view. clear() cancels any subscription still held.
 */
package com.belrovia.ui.workouthistory.presenter

import android.content.Context

import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.helper.DateHelper
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.response.workouthistory.WorkoutHistoryResponse
import com.belrovia.ui.workouthistory.WorkoutHistoryView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WorkoutHistoryPresenterImpl(private val view: WorkoutHistoryView, private val context: Context) : WorkoutHistoryPresenter {

    private var compositeDisposable: CompositeDisposable? = null

    override fun getWorkoutHistory() {

        if (NetworkUtils.isNetworkAvailable()) {
            view.showProgress()
            // One container is kept for every call, so clear() reaches all of them.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()

            compositeDisposable?.add(NetworkClient.getNetworkClient(context).getWorkoutHistory()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(this::handleSuccess, this::handleError))

        } else {
            view.hideProgress()
            view.showError(context.getString(R.string.network_error))
        }
    }

    private fun handleSuccess(workoutHistoryResponse: WorkoutHistoryResponse?) {
        val dateHelper = DateHelper()
        // A missing or empty history still fills the screen, using the current calendar from
        // DateHelper instead of grouped dates.
        if (workoutHistoryResponse == null || workoutHistoryResponse.wHistory.isEmpty()) {
            view.hideProgress()
            view.updateUI(dateHelper.getCurrentCalendar())

        } else {
            val updatedResponse = dateHelper.groupSelectedDates(workoutHistoryResponse.wHistory)
            view.hideProgress()
            view.updateUI(updatedResponse)
        }
    }

    private fun handleError(throwable: Throwable) {
        val error = ErrorParser.getError(throwable)
        view.hideProgress()
        // When ErrorParser gives no message, only the progress is hidden.
        if (error != null) {
            view.showError(error)
        }
    }

    override fun clear() {
        // clear() disposes the held subscriptions but leaves the container usable, so a later
        // getWorkoutHistory can add to it again.
        compositeDisposable?.clear()
    }

}

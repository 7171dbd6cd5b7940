/*
 * Posts a workout-completion request and passes the result, or a cached one, to the view.
 * postWorkoutCompletion checks the network, shows progress and subscribes on an IO thread, with
 * results delivered on the main thread. handleSuccess caches the response in prefs, groups its
 * history dates and calls updateView. handleError uses the cached response only when the parsed
 * error mentions a missing user workout, and otherwise shows the message. The owner calls clear to
 * drop pending subscriptions.
 */
package com.belrovia.ui.workoutcompletion.presenter

import android.content.Context

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.helper.DateHelper
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.WorkoutCompleteRequest
import com.belrovia.network.response.workoutcompletion.WorkoutCompletionResponse
import com.belrovia.ui.workoutcompletion.WorkoutCompletionView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class WorkoutCompletionPresenterImpl(private val workoutView: WorkoutCompletionView, private val context: Context) : WorkoutCompletionPresenter {

    private var compositeDisposable: CompositeDisposable? = null
    private val WORKOUT_COMPLETION_ERROR_MESSAGE = "User workout not found"

    override fun postWorkoutCompletion(workoutId:String) {
        if (NetworkUtils.isNetworkAvailable()) {
            workoutView.showProgress()
            val request = WorkoutCompleteRequest(workoutId)
            // The disposable container is created on the first request and reused after that, so
            // several requests in flight can be cleared together.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(context)
                    .postWorkoutCompletion(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleSuccess, this::handleError))
        } else
            workoutView.showMessage(context.resources.getString(R.string.network_error))

    }

    private fun handleSuccess(workoutCompletionResponse: WorkoutCompletionResponse?) {
        workoutView.hideProgress()
        workoutCompletionResponse?.let {
            Power20Application.prefs!!.setWorkoutCompletion(workoutCompletionResponse)
            val dateHelper = DateHelper()
            var listOfSelectedDate = emptyList<Pair<String, List<Date>>>()
            // Grouping is skipped when the history is null or empty, so the view then gets an
            // empty list.
            if(!workoutCompletionResponse.wHistory.isNullOrEmpty()) {
                listOfSelectedDate = dateHelper.groupSelectedDates(workoutCompletionResponse.wHistory!!)
            }
            updateView(workoutCompletionResponse, listOfSelectedDate)
        }
    }

    private fun updateView(workoutCompletionResponse: WorkoutCompletionResponse, workoutList: List<Pair<String, List<Date>>>) {
        workoutView.updateUI(workoutCompletionResponse.workoutCount, workoutCompletionResponse.outOf, workoutList)
    }


    private fun handleError(error: Throwable) {
        workoutView.hideProgress()
        val errorMessage = ErrorParser.getError(error)
        errorMessage?.let {
            // This is a substring match, so any error text that contains the phrase takes the
            // cached path. If nothing was cached, progress is hidden and no message is shown.
            if(errorMessage.contains(WORKOUT_COMPLETION_ERROR_MESSAGE)) {
                val workoutCompletionResponse = Power20Application.prefs!!.workoutCompletion2
                if(workoutCompletionResponse != null) {
                    val dateHelper = DateHelper()
                    var listOfSelectedDate = emptyList<Pair<String, List<Date>>>()
                    if(!workoutCompletionResponse.wHistory.isNullOrEmpty()) {
                        listOfSelectedDate = dateHelper.groupSelectedDates(workoutCompletionResponse.wHistory!!)
                    }
                    updateView(workoutCompletionResponse, listOfSelectedDate)
                }
            } else
                workoutView.showMessage(it)
        }
    }

    /**
     * clear disposes the subscriptions but keeps the container usable, so a later
     * postWorkoutCompletion can still add to it.
     */
    override fun clear() {
        compositeDisposable?.clear()
    }
}

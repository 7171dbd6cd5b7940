/*
 * Sends a workout stage creation request for the stored user and turns the result into navigation
 * or an alert. The request runs on the IO scheduler and its result is delivered on the main
 * thread. On success the logged-in flag and the returned stage are saved in preferences before the
 * dashboard opens as a fresh task. On failure progress is hidden and a parsed message is shown.
 * Subscriptions collect in a lazily created CompositeDisposable that clearDisposable empties.
 */
package com.belrovia.ui.choosepreganency.instruction

import android.content.Context
import android.content.Intent

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.CreateWorkoutStageRequest
import com.belrovia.network.response.user.WorkoutStages
import com.belrovia.ui.dashboard.DashboardActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class InstructionMessagePresenterImpl(val instructionMessageView: InstructionMessageView, val applicationContext: Context) : InstructionMessagePresenter {
    private var compositeDisposable: CompositeDisposable?=null
    override fun createWorkoutStage(id: String,date:String) {
        val createWorkoutStageRequest = CreateWorkoutStageRequest(id)
        // An empty date means no due date is attached to the request.
        if(date.isNotEmpty()){
            createWorkoutStageRequest.dueDate = date
        }
        if (NetworkUtils.isNetworkAvailable()) {
            instructionMessageView.showProgress()
            // Created on first use and reused afterwards; clear() in clearDisposable leaves it
            // usable for later calls.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.let {
                val service = NetworkClient.getNetworkClient(applicationContext)
                // The user id comes from the global preferences, which the non-null assertion
                // requires to be initialized.
                val apiCall = service.createWorkoutStage(Power20Application.prefs!!.userId, createWorkoutStageRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                it.add(
                        apiCall.subscribe({ workout ->
                            handleUserWorkoutSuccess(workout)
                        }, { error ->
                            handleUserWorkoutError(error)
                        })
                )
            }
        }
        else{
            instructionMessageView.showAlert(applicationContext.resources.getString(R.string.network_error))
        }
    }

    private fun handleUserWorkoutSuccess(workoutStages: WorkoutStages) {
        // Progress is not hidden here because the launched dashboard clears this task.
        Power20Application.prefs!!.isLoggedIn =true
        var user = Power20Application.prefs!!.user2
        // Replaces any existing stage list with the single returned stage.
        user.userWorkoutStage = listOf(workoutStages)
        Power20Application.prefs!!.setUser(user)
        launchActivityAsNewTask(Intent(applicationContext, DashboardActivity::class.java))

    }

    private fun handleUserWorkoutError(error: Throwable) {
        instructionMessageView.hideProgress()
        val errorMessage = ErrorParser.getError(error)
        // When the parser yields no message, the user sees only the progress disappear.
        if (errorMessage != null) {
            instructionMessageView.showAlert(errorMessage)
        }
    }

    fun launchActivityAsNewTask(intent: Intent) {
        // NEW_TASK is required when starting from an application context, and CLEAR_TASK removes
        // the existing screens so back cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }


    fun clearDisposable() {
        if(compositeDisposable!=null)
        // Cancels pending subscriptions, so a request still in flight will not reach the view.
        compositeDisposable!!.clear()
    }
}

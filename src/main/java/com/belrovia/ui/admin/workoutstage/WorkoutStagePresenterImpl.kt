/*
 * Fetches the workout stage list and performs logout over the network, and drives the view's
 * progress, list and alert callbacks. Each request first checks connectivity and then shows
 * progress. It runs on the io scheduler and delivers its result on the main thread. Every result
 * path hides progress again. After a successful logout, saved preferences are wiped, a local files
 * folder is deleted, and onboarding starts in a fresh task. clear() must be called when the view
 * goes away.
 */
package com.belrovia.ui.admin.workoutstage

import android.content.Context
import android.content.Intent

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.response.workout.WorkoutStagesResponse
import com.belrovia.ui.onboarding.OnboardingActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.apache.commons.io.FileUtils

class WorkoutStagePresenterImpl(private val workoutStageView: WorkoutStageView, private val context: Context) : WorkoutStagePresenter {
    private var compositeDisposable: CompositeDisposable? = null

    override fun getWorkoutstageList() {
        // Without a network, only an alert is shown and progress never appears, so there is
        // nothing to hide.
        if (NetworkUtils.isNetworkAvailable()) {
            workoutStageView.showProgress()
            // One container is kept for every call, so clear() reaches all of their subscriptions.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(context)
                .getWorkoutStages().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: List<WorkoutStagesResponse> ->
                    handleWorkoutSuccess(response)
                }, { error ->
                    handleUserWorkoutError(error)
                }))
        } else {
            workoutStageView.showAlert(context.resources.getString(R.string.network_error))
        }

    }

    private fun handleWorkoutSuccess(workoutStages: List<WorkoutStagesResponse>) {
        workoutStageView.hideProgress()
        workoutStageView.updateList(workoutStages)
    }

    private fun handleUserWorkoutError(error: Throwable) {
        workoutStageView.hideProgress()
        // The parsed message shadows the Throwable. When it comes back null, the failure shows no
        // alert and only hides progress.
        val error = ErrorParser.getError(error)
        if (error != null) {
            workoutStageView.showAlert(error)
        }
    }

    override fun logoutCall() {
        if (NetworkUtils.isNetworkAvailable()) {
            workoutStageView.showProgress()
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(context).logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { response ->
                    handleSuccess()
                }, Consumer { e ->
                    handleFail(e.message) }))
        } else {
            workoutStageView.showAlert(context.resources.getString(R.string.network_error))
        }
    }

    private fun handleSuccess() {
        workoutStageView.hideProgress()
        Power20Application.prefs!!.clear()
        deleteMainFile()
        launchActivityAsNewTask(Intent(context, OnboardingActivity::class.java))
    }

    /**
     * Removes a folder under the app's internal files directory, and does nothing if it is not a
     * directory.
     */
    private fun deleteMainFile() {

        val dir = File(context.filesDir, "Power20Prenatal/Main")
        if (dir.isDirectory()) {
            val children = dir.list()
            // Deletes each direct child first, then deleteDirectory removes the folder along with
            // anything nested that is still left.
            for (i in children.indices) {
                File(dir, children[i]).delete()
            }
            FileUtils.deleteDirectory(dir)

        }
    }

    /**
     * Uses the Throwable's raw message here, not ErrorParser, so an exception without a message
     * shows no alert.
     */
    private fun handleFail(error: String?) {
        workoutStageView.hideProgress()
        if (error != null) {
            workoutStageView.showAlert(error)
        }
    }

    fun launchActivityAsNewTask(intent: Intent) {
        // NEW_TASK is required because the context passed in is the application context.
        // CLEAR_TASK removes the existing activities, so Back cannot return to the admin screens
        // after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun clear() {
        // clear() disposes the subscriptions but leaves the container usable, so later calls can
        // still add to it.
        compositeDisposable?.clear()
    }
}

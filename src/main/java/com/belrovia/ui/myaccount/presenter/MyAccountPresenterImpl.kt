/*
 * Runs the account screen's three network calls (load profile, create a workout stage, rename the
 * user) and sends their results to a view. Each call checks connectivity, shows progress,
 * subscribes on the io scheduler and handles the result on the main thread. Success handlers write
 * the changed user back to the app's stored prefs before telling the view to refresh. Failures go
 * through ErrorParser to one alert path, and clear() cancels whatever is still in flight.
 */
package com.belrovia.ui.myaccount.presenter

import android.content.Context

import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.CreateWorkoutStageRequest
import com.belrovia.network.request.ProfileRequest
import com.belrovia.network.request.UserUpdateRequest
import com.belrovia.network.response.UserUpdateResponse
import com.belrovia.network.response.user.UserResponse
import com.belrovia.network.response.user.WorkoutStages
import com.belrovia.ui.myaccount.MyAccountView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MyAccountPresenterImpl(private val myAccountView: MyAccountView, private val context: Context) : MyAccountPresenter {
    /**
     * Created only when the first request runs, then shared by all later requests.
     * CompositeDisposable.clear() keeps it usable, so requests made after clear() are still added
     * and tracked.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun getUserProfile() {
        // The offline branch never calls showProgress, so no hideProgress is needed there.
        if (NetworkUtils.isNetworkAvailable()) {
            val token = Power20Application.prefs!!.accessToken
            val request = ProfileRequest(token)
            myAccountView.showProgress()

            // One container is kept for every call, so clear() stops all of their requests.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.let {
                it.add(NetworkClient.getNetworkClient(context)
                        .getUserDetails(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { result -> handleProfileSuccess(result) },
                                { error -> handleProfileFail(error) }
                        )
                )
            }
        } else {
            showAlert(context.resources.getString(R.string.network_error))
        }
    }

    /**
     * If the response has no user, progress is still hidden, but nothing is saved and updateUI is
     * not called.
     */
    private fun handleProfileSuccess(userResponse: UserResponse) {
        myAccountView.hideProgress(false)
        userResponse.user?.let {
            Power20Application.prefs!!.setUser(it)
            myAccountView.updateUI()
        }
    }

    private fun handleProfileFail(error: Throwable) {
        myAccountView.hideProgress(false)
        val message = ErrorParser.getError(error)
        // When ErrorParser gives null, the user sees no alert; only the progress is hidden.
        message?.let {
            showAlert(message)
        }
    }

    override fun createWorkoutStage(id: String, date: String) {
        val request = CreateWorkoutStageRequest(id)
        // An empty date leaves dueDate unset. For example, ("7", "") sends a request that carries
        // only the id.
        if(date.isNotEmpty())
            request.dueDate = date

        // The request is built before the connectivity check, so it is thrown away when offline.
        if (NetworkUtils.isNetworkAvailable()) {
            myAccountView.showProgress()

            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.let {
                it.add(NetworkClient.getNetworkClient(context)
                    .createWorkoutStage(Power20Application.prefs!!.userId, request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result -> handleUserWorkoutSuccess(result) },
                        { error -> handleUserWorkoutError(error) }
                    )
                )
            }
        } else {
            showAlert(context.resources.getString(R.string.network_error))
        }
    }

    override fun updateUserName(name: String, stage: String, date:String) {
        if (NetworkUtils.isNetworkAvailable()) {
            myAccountView.showProgress()

            // The id comes from the stored user, so that user must already be saved, for example
            // by a successful getUserProfile.
            val userId = Power20Application.prefs!!.user2.id
            val request = UserUpdateRequest(name, userId, true,stage)
            // Unlike createWorkoutStage, the date is set even when it is empty.
            request.stage_due_date = date

            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.let {
                it.add(NetworkClient.getNetworkClient(context)
                        .updateUsername(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { result -> handleUserSuccess(result) },
                                { error -> handleUserError(error) }
                        )
                )
            }
        } else {
            showAlert(context.resources.getString(R.string.network_error))
        }
    }

    /**
     * Reads the stored user, changes only first_name, and writes it back. Other fields keep their
     * stored values.
     */
    private fun handleUserSuccess(userUpdateResponse: UserUpdateResponse) {
        val userInfo = Power20Application.prefs!!.user2
        userInfo.first_name = userUpdateResponse.first_name

        Power20Application.prefs!!.setUser(userInfo)

        myAccountView.hideProgress(false)

        // This calls updateUIProfile, while the profile load calls updateUI.
        myAccountView.updateUIProfile()
    }

    private fun handleUserError(error: Throwable) {
        myAccountView.hideProgress(false)
        val message = ErrorParser.getError(error)
        message?.let {
            showAlert(message)
        }
    }

    private fun handleUserWorkoutSuccess(data: WorkoutStages) {
        val userInfo = Power20Application.prefs!!.user2
        // Replaces the whole stage list with a list holding only the new stage, so any earlier
        // stages are dropped from the stored user.
        userInfo.userWorkoutStage = listOf(data)
        Power20Application.prefs!!.setUser(userInfo)

        // This is the only handler that passes true to hideProgress; every error path and the
        // other success paths pass false.
        myAccountView.hideProgress(true)
    }

    private fun handleUserWorkoutError(error: Throwable) {
        myAccountView.hideProgress(false)
        val message = ErrorParser.getError(error)
        message?.let {
            showAlert(message)
        }
    }

    private fun showAlert(errorMessage: String) {
        myAccountView.showAlert(errorMessage)
    }

    /**
     * Stops the pending requests without the view receiving their results.
     */
    fun clear() {
        // Does nothing when no request has run yet, because the field starts as null.
        compositeDisposable?.clear()
    }

}

/*
 * Holds the screen state for a workout level submission. onSubmit hands the request to the
 * repository, and each of the three outcomes lands in its own LiveData. Observers therefore watch
 * all three to learn how a call ended.
 */
package com.belrovia.ui.beginner_workout_stages

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.belrovia.network.request.CreateBeginnerWorkoutStageRequest
import com.belrovia.network.response.BeginnerWorkoutStages
import com.belrovia.ui.beginner_workout_stages.model.FirstLevelOptions

import okhttp3.ResponseBody

class WorkoutLevelViewModel : ViewModel()
{
        val selectedFirstLevel= MutableLiveData<FirstLevelOptions>()
        /**
         * body() may be null even on success, for example with an empty 204 reply.
         */
        val userResponse=MutableLiveData<BeginnerWorkoutStages>()
        /**
         * Holds the raw error body of a non-2xx reply, which is not parsed here.
         */
        val userErrorResponse=MutableLiveData<ResponseBody>()
        val userThrowable=MutableLiveData<Throwable>()

    fun onSubmit(context: Context, id:String, createBeginnerWorkoutStageRequest: CreateBeginnerWorkoutStageRequest)
    {
        // Assigning value rather than calling postValue requires these callbacks to run on the
        // main thread.
        WorkoutLevelRepository.submitAnswer(context,id,createBeginnerWorkoutStageRequest,
            onSuccess = { _, response ->
                userResponse.value=response.body()
            },

            onError = { _,response ->
                userErrorResponse.value=response.errorBody()
            },
            onFailure = { _, throwable ->
                userThrowable.value=throwable
            })
    }
}

/*
 * Sends a beginner workout stage request for one id through Retrofit and passes the asynchronous
 * result to exactly one of three caller callbacks. A 2xx response goes to onSuccess, any other
 * HTTP response goes to onError, and a call that gets no response at all goes to onFailure. Each
 * call first fetches the interface from the network client using the given context.
 */
package com.belrovia.ui.beginner_workout_stages

import android.content.Context

import com.galvator.app.network.RequestInterface
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.CreateBeginnerWorkoutStageRequest
import com.belrovia.network.response.BeginnerWorkoutStages

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object WorkoutLevelRepository
{
    // Set again on every submitAnswer call, before it is used.
    private lateinit var requestInterface: RequestInterface


    fun submitAnswer(context:Context,id:String,createBeginnerWorkoutStageRequest: CreateBeginnerWorkoutStageRequest, onSuccess:(Call<BeginnerWorkoutStages>, Response<BeginnerWorkoutStages>)->Unit, onError:(Call<BeginnerWorkoutStages>, Response<BeginnerWorkoutStages>)->Unit, onFailure:(Call<BeginnerWorkoutStages>,Throwable)->Unit)
    {
        requestInterface= NetworkClient.getNetworkClient(context)
        requestInterface.createBeginnerWorkoutStage(id,createBeginnerWorkoutStageRequest).enqueue(object : Callback<BeginnerWorkoutStages>
        {
            override fun onResponse(call: Call<BeginnerWorkoutStages>, response: Response<BeginnerWorkoutStages>)
            {
                // isSuccessful covers codes 200 to 299. The return means onError runs only for
                // other codes, such as 404 or 500.
                if (response.isSuccessful) {
                    return onSuccess.invoke(call, response)
                }
                onError.invoke(call,response)
            }

            override fun onFailure(call: Call<BeginnerWorkoutStages>, t: Throwable) {
                onFailure.invoke(call,t)
            }
        })
    }
}

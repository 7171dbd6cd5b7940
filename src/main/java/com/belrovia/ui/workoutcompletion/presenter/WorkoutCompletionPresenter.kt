/*
 * Posts a finished workout by id; clear releases resources.
 */
package com.belrovia.ui.workoutcompletion.presenter

interface WorkoutCompletionPresenter {
    fun postWorkoutCompletion(workoutId:String)
    fun clear()
}

/*
 * Workout download steps: sound and text libraries, one text library's content, today's workout
 * (free or full), and a preview by id.
 */
package com.belrovia.ui.workoutloading.presenter

import com.belrovia.network.request.TodayWorkoutRequest
import com.belrovia.ui.workoutloading.DownloadWorkoutView

interface DownloadWorkoutPresenter {
    fun SoundLibraryList(downloadworkoutview: DownloadWorkoutView)
    fun getTextLibraryList()
    fun getSpecificJsonContent(id: String)
    fun getTodaysFreeWorkout(todayWorkoutRequest: TodayWorkoutRequest)
    fun getTodaysWorkout(todayWorkoutRequest: TodayWorkoutRequest)
    fun getWorkoutPreviewId(id: String)
}

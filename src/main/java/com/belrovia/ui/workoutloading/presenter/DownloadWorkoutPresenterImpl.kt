/*
 * Drives a workout-loading screen through a chain of RxJava network calls, reporting each outcome
 * to the attached view. A sound-library request comes first, then a text-library request, then the
 * three master JSON files are fetched one at a time and written to internal storage. A workout
 * response, either today's workout or an admin preview, is then checked against the stored master
 * file to collect image URLs and build the zip download URLs. The text-library step stores file
 * ids in fields, and the download chain reads them back later. master-exercises.json must already
 * be on disk when a workout response arrives. All requests share one lazily created
 * CompositeDisposable that clear() empties.
 */
package com.belrovia.ui.workoutloading.presenter

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.core.util.NetworkUtil
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.TodayWorkoutRequest
import com.belrovia.network.response.SoundLibraryResponse.SoundLibraryListResponse
import com.belrovia.network.response.TextLibraryListResponse.TextLibraryJson
import com.belrovia.network.response.TextLibraryListResponse.TextLibraryListResponse
import com.belrovia.network.response.TextLibraryListResponse.TextLibrarySpecificContentResponse
import com.belrovia.network.response.TodayWorkoutResponse.TodayWorkoutResponse
import com.belrovia.network.response.TodayWorkoutResponse.WorkoutListResponse
import com.belrovia.ui.workoutloading.DownloadWorkoutView
import com.belrovia.ui.workoutloading.audioDownloader.AudioDownloader
import com.belrovia.utils.FileAccess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONObject

class DownloadWorkoutPresenterImpl : DownloadWorkoutPresenter {
    /**
     * Rebuilt on each text-library success, this holds the master file names for which the library
     * listed no entry.
     */
    private var missingMasterFileList: ArrayList<String>? = null
    /**
     * This holds the text-library id of master-exercises.json. It stays empty unless a matching
     * entry is found, and an empty value is what marks the file as missing.
     */
    var masterExerciseId: String = ""
    var exerciseTitle: String = ""
    var exerciseInstruction: String = ""
    /**
     * This holds the exercise keys from a workout that have no top-level key in
     * master-exercises.json. Any entry here blocks the zip download.
     */
    var missingExercisesInMasterList: ArrayList<String>? = null
    /**
     * This collects the image URLs gathered from the master file for the current workout. It must
     * be created before addtoImagesList runs, because that method dereferences it with !!.
     */
    var mImageUrlList: ArrayList<String>? = null
    var baseS3Url: String = ""
    /**
     * This holds the id of the first workout in today's response, which becomes the base name of
     * both zip files.
     */
    var workoutId: String = ""
    val applicationContext: Context
    /**
     * The id is kept at request time because the preview response handler builds the zip URLs from
     * it, not from the response.
     */
    private var previewWorkoutId: String? = null

    companion object {
        private val TAG = DownloadWorkoutPresenterImpl::class.java.simpleName
    }

    var downloadWorkoutView: DownloadWorkoutView? = null
    /**
     * Each request method creates this on first use, and every later request is added to the same
     * container.
     */
    private var compositeDisposable: CompositeDisposable? = null

    // The view is attached here, so an offline start can already show its error.
    constructor(downloadworkoutview: DownloadWorkoutView, applicationContext: Context) {
        this.applicationContext = applicationContext
        downloadWorkoutView = downloadworkoutview
    }

    /** Stops every request still running, once the loading screen is gone. */
    fun clear() {
        // clear() disposes the current subscriptions but leaves the container usable, so a later
        // request can still be added to it.
        compositeDisposable?.clear()
    }

    /**
     * This is the entry point of the chain and replaces the attached view. When offline, it shows
     * the network error and starts nothing.
     */
    override fun SoundLibraryList(downloadworkoutview: DownloadWorkoutView) {
        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            downloadWorkoutView = downloadworkoutview
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            // The request runs on the io scheduler, and the result is delivered on the main
            // thread, so the handlers can call the view directly.
            compositeDisposable?.add(NetworkClient.getNetworkClient(applicationContext).getSoundLibrariesList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { soundLibraryListResponse -> handleSoundLibrarySuccess(soundLibraryListResponse) },
                            { error -> handleSoundLibraryError(error) }
                    ))
        } else {
            downloadWorkoutView?.onShowInternetError(applicationContext.getString(R.string.network_error))
        }
    }

    /**
     * Only the three sound files named below are downloaded. Each URL is the library's s3Url with
     * the file name appended, so a base of "B/" gives "B/go.mp3".
     */
    private fun handleSoundLibrarySuccess(soundLibraryListResponse: SoundLibraryListResponse) {

        if (soundLibraryListResponse.sound_libraries != null) {
            if (soundLibraryListResponse.sound_libraries?.audio != null && soundLibraryListResponse.sound_libraries?.audio?.size!! > 0) {
                val url = soundLibraryListResponse.sound_libraries?.s3Url
                for (audioObject in soundLibraryListResponse.sound_libraries?.audio!!) {
                    // Any other file name in the audio list is skipped.
                    when (audioObject.file_name) {
                        "go.mp3" -> {
                            val audioUrl = url + audioObject.file_name
                            val downloader = AudioDownloader()

                            // Each downloader receives the context through this call before
                            // execute() is run with the URL and the target file name.
                            downloader.AudioDownloader(applicationContext)
                            downloader.execute(audioUrl, audioObject.file_name)
                        }
                        "button.mp3" -> {
                            val audioUrl = url + audioObject.file_name
                            val downloader = AudioDownloader()

                            downloader.AudioDownloader(applicationContext)
                            downloader.execute(audioUrl, audioObject.file_name)
                        }
                        "getready.mp3" -> {
                            val audioUrl = url + audioObject.file_name
                            val downloader = AudioDownloader()

                            downloader.AudioDownloader(applicationContext)
                            downloader.execute(audioUrl, audioObject.file_name)
                        }
                    }
                }
            }
            // The chain moves on to the text library without waiting for the audio downloads, and
            // it does so whether or not any audio was listed.
            getTextLibraryList()
        } else {
            getTextLibraryList()
        }
    }

    /**
     * A failed sound-library request is not shown to the user. The chain simply continues with the
     * text library.
     */
    private fun handleSoundLibraryError(error: Throwable) {
        getTextLibraryList()
    }
    /**
     * This is the second step of the chain. It can also be called directly through the presenter
     * interface, reusing the same disposable container.
     */
    override fun getTextLibraryList() {

        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(applicationContext).getTextLibrariesList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { textLibraryListResponse -> handleTextLibrarySuccess(textLibraryListResponse) },
                            { error -> handleTextLibraryError(error) }
                    ))
        } else {
            downloadWorkoutView?.onShowInternetError(applicationContext.getString(R.string.network_error))
        }
    }

    private fun handleTextLibrarySuccess(textLibraryListResponse: TextLibraryListResponse) {
        missingMasterFileList = ArrayList<String>()
        var textLibraryJson: TextLibraryJson
        // Every entry is scanned. If two entries share a file name, the later one's id overwrites
        // the earlier one.
        for (index in 0 until textLibraryListResponse.text_libraries.json.size) {
            textLibraryJson = textLibraryListResponse.text_libraries.json.get(index)
            if (textLibraryJson.file_name == "master-exercises.json")
                masterExerciseId = textLibraryJson.id
            if (textLibraryJson.file_name == "exercise_titles.json")
                exerciseTitle = textLibraryJson.id
            if (textLibraryJson.file_name == "exercise_instructions.json")
                exerciseInstruction = textLibraryJson.id

        }
        // Collect the master files the library does not provide
        if (masterExerciseId != null && masterExerciseId.length <= 0) {
            missingMasterFileList?.add("master-exercises.json")
        }
        if (exerciseTitle != null && exerciseTitle.length <= 0) {
            missingMasterFileList?.add("exercise_titles.json")

        }
        if (exerciseInstruction != null && exerciseInstruction.length <= 0) {
            missingMasterFileList?.add("exercise_instructions.json")

        }
        // Admin users see a dialog naming the missing files, while other users get onAPIError. In
        // both cases the chain stops whenever any file is missing.
        if (Power20Application.prefs!!.isAdminUser) {

            if (missingMasterFileList != null && missingMasterFileList?.size!! > 0) {
                if (downloadWorkoutView != null)
                    downloadWorkoutView?.showAlertDialogueWithList(missingMasterFileList!!, applicationContext.getString(R.string.file_missing_alert))
            } else if (masterExerciseId != null && masterExerciseId.length > 0) {
                // This starts the three-file chain with the master id. The next ids are taken from
                // the fields set above.
                getSpecificJsonContent(masterExerciseId)
                downloadWorkoutView?.onProgressUpdate()

            }
        } else {
            if ((missingMasterFileList != null && missingMasterFileList?.size!! > 0)) {
                if (downloadWorkoutView != null) {

                    if (!(Power20Application.prefs!!.isAdminUser))
                        downloadWorkoutView?.onAPIError()
                }
                // Only the log marks this case. The non-admin user has already been sent
                // onAPIError above.
                Log.d(TAG + " ====>Masterfiles", "missed")
            } else if (masterExerciseId != null && masterExerciseId.length > 0) {
                getSpecificJsonContent(masterExerciseId)
                downloadWorkoutView?.onProgressUpdate()

            } else {
                if (downloadWorkoutView != null) {
                    if (!(Power20Application.prefs!!.isAdminUser))
                        downloadWorkoutView?.onAPIError()
                }
                Log.d(TAG + " ====>Masterexcecise", "missed")
            }
        }
    }

    private fun handleTextLibraryError(error: Throwable) {
        // The parsed error is not used further. The view callback depends only on whether the user
        // is an admin.
        ErrorParser.getError(error)
        if (downloadWorkoutView != null) {
            if (Power20Application.prefs!!.isAdminUser)
                downloadWorkoutView?.onshowNetworkError()
            else
                downloadWorkoutView?.onAPIError()
        }
    }

    /**
     * The same request serves all three master files. The response handler works out which file
     * arrived from its file_name, not from the id passed in.
     */
    override fun getSpecificJsonContent(id: String) {

        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(applicationContext).GetSpecificJsonContentFromTextLibraryList(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { specificContentResponse -> handleSpecificContentSuccess(specificContentResponse) },
                            { error -> handleSpecificContentError(error) }
                    ))
        } else {
            downloadWorkoutView?.onShowInternetError(applicationContext.getString(R.string.network_error))
        }
    }

    /**
     * Only the first entry of the response is used. A null or empty response produces no view
     * callback, so the chain stops without any signal.
     */
    private fun handleSpecificContentSuccess(specificContentResponse: TextLibrarySpecificContentResponse?) {

        if (specificContentResponse != null && specificContentResponse.textLibrary.size > 0) {
            val textLibraryJson = specificContentResponse.textLibrary.get(0)

            // Each file name moves the chain one step: master, then titles, then instructions.
            // Each step writes its file before requesting the next id.
            when (textLibraryJson.file_name) {
                "master-exercises.json" -> {
                    FileAccess.writeFileOnInternalStorage(applicationContext, "master-exercises.json", specificContentResponse.jsonData)
                    // The master file's s3Url is kept here as the base location for the exercise
                    // assets.
                    baseS3Url = specificContentResponse.s3Url
                    Log.d("====>MasterExcerise", specificContentResponse.jsonData)
                    getSpecificJsonContent(exerciseTitle)
                    downloadWorkoutView?.onProgressUpdate()

                }
                "exercise_titles.json" -> {
                    FileAccess.writeFileOnInternalStorage(applicationContext, "exercise_titles.json", specificContentResponse.jsonData)
                    Log.d("====>Excerisetitle", specificContentResponse.jsonData)
                    getSpecificJsonContent(exerciseInstruction)

                }
                "exercise_instructions.json" -> {
                    FileAccess.writeFileOnInternalStorage(applicationContext, "exercise_instructions.json", specificContentResponse.jsonData)
                    Log.d("====>Exceriseinstru", specificContentResponse.jsonData)
                    // This completion callback is sent only after the third file has been written,
                    // so all three master files are then on disk.
                    downloadWorkoutView?.onFilesDownloadComplete()
                    downloadWorkoutView?.onProgressUpdate()
                }
                else -> {
                    // An unexpected file name sends onAPIError to non-admin users, while admins
                    // get no callback at all.
                    if (downloadWorkoutView != null) {
                        if (!(Power20Application.prefs!!.isAdminUser))
                            downloadWorkoutView?.onAPIError()
                    }
                }
            }
        }
    }

    private fun handleSpecificContentError(error: Throwable) {

        ErrorParser.getError(error)

        // Admins see the network error and other users the generic API error. The same split is
        // used by the text-library and workout error handlers.
        if (downloadWorkoutView != null) {
            if (Power20Application.prefs!!.isAdminUser)
                downloadWorkoutView?.onshowNetworkError()
            else
                downloadWorkoutView?.onAPIError()
        }
    }


    /**
     * The free-workout and regular-workout requests share the same success and error handlers and
     * differ only in the endpoint called.
     */
    override fun getTodaysFreeWorkout(todayWorkoutRequest: TodayWorkoutRequest) {
        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(applicationContext).GetTodaysFreeWorkout(todayWorkoutRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { workoutResponse -> handleTodayWorkoutSuccess(workoutResponse) },
                            { errorMsg -> handleTodayWorkoutError(errorMsg) }
                    ))
        } else {
            downloadWorkoutView?.onShowInternetError(applicationContext.getString(R.string.network_error))
        }
    }

    override fun getTodaysWorkout(todayWorkoutRequest: TodayWorkoutRequest) {

        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(applicationContext).GetTodaysWorkout(todayWorkoutRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { workoutResponse -> handleTodayWorkoutSuccess(workoutResponse) },
                            { errorMsg -> handleTodayWorkoutError(errorMsg) }
                    ))
        } else {
            downloadWorkoutView?.onShowInternetError(applicationContext.getString(R.string.network_error))
        }
    }

    /**
     * Only the first workout in the response is used. Its json_content is saved as
     * today_workout.json before validation, so the file is written even if validation later fails.
     */
    private fun handleTodayWorkoutSuccess(workoutResponse: TodayWorkoutResponse) {

        mImageUrlList = ArrayList<String>()
        missingExercisesInMasterList = ArrayList<String>()
        workoutId = workoutResponse.todayWorkout.get(0).id
        FileAccess.writeFileOnInternalStorage(applicationContext, "today_workout.json", Gson().toJson(workoutResponse.todayWorkout.get(0).json_content))

        // This read depends on the master chain having written the file earlier. The !! throws if
        // nothing is returned, and the JSONObject constructor throws JSONException on malformed
        // content.
        val mDataContent = FileAccess.ReadTodayFileOnInternalStorage(applicationContext, "master-exercises.json")!!
        val masterJson = JSONObject(mDataContent)
        // The s3Url is stored in prefs before any check, so it is updated even when this response
        // is later rejected.
        Power20Application.prefs?.s3Url = workoutResponse.s3Url
        // Each exercise name is looked up as a top-level key of the master JSON. For example,
        // "squat" with preparationImages [a,b] and completionImages [c] adds a, b and c; a name
        // that is absent goes to the missing list instead.
        for (index in 0 until workoutResponse.todayWorkout.get(0).json_content.exercises.size) {
            if (masterJson.has(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise)) {
                if (masterJson.getJSONObject(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise).has("preparationImages")) {
                    addtoImagesList(masterJson.getJSONObject(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise).getJSONArray("preparationImages"))
                }
                if (masterJson.getJSONObject(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise).has("demonstrationImages")) {
                    addtoImagesList(masterJson.getJSONObject(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise).getJSONArray("demonstrationImages"))
                }
                if (masterJson.getJSONObject(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise).has("completionImages")) {
                    addtoImagesList(masterJson.getJSONObject(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise).getJSONArray("completionImages"))
                }
            } else {
                missingExercisesInMasterList?.add(workoutResponse.todayWorkout.get(0).json_content.exercises[index].exercise)
            }
        }

        // A download starts only when at least one image was found and no exercise is missing.
        if (mImageUrlList != null && mImageUrlList?.size!! > 0) {

            // A single missing exercise blocks the download even when images were found. Non-admin
            // users get onAPIError, and admins get no callback.
            if ((missingExercisesInMasterList != null && missingExercisesInMasterList?.size!! > 0)) {

                if (downloadWorkoutView != null) {
                    if (!(Power20Application.prefs!!.isAdminUser)) {
                        downloadWorkoutView?.onAPIError()

                        Log.d("====>Masterexercise", "not matched")
                    }
                }
            } else {
                if (downloadWorkoutView != null) {

                    if (workoutResponse.s3Url != null && workoutResponse.s3Url.isNotEmpty()) {
                        // The zip names are the workout id plus a suffix. An s3Url of "S/", an
                        // audio url of "A/" and an id of "42" give "S/42.zip" and "A/42_en.zip".
                        val workoutZipUrl = workoutResponse.s3Url + workoutId + ".zip"
                        val audioZipUrl = workoutResponse.s3AudioUrl + workoutId + "_en.zip"
                        downloadWorkoutView?.onStartDownloadImage(workoutZipUrl, audioZipUrl)
                    } else {
                        // An empty s3Url is reported as an API error to admins and other users
                        // alike.
                        downloadWorkoutView?.onAPIError()
                    }

                }
            }
        } else {
            // A workout that yields no images at all is treated like a mismatch with the master
            // file.
            if (downloadWorkoutView != null) {
                if (!(Power20Application.prefs!!.isAdminUser)) {
                    downloadWorkoutView?.onAPIError()

                    Log.d("====>Masterexercise", "not matched")
                }
            }
        }
    }

    /**
     * The strings are appended in array order, and duplicates across exercises or image groups are
     * kept.
     */
    private fun addtoImagesList(exerciseListJson: JSONArray) {
        for (index in 0 until exerciseListJson.length()) {

            val imageUrl = exerciseListJson.getString(index)
            mImageUrlList!!.add(imageUrl)
            Log.d(TAG, imageUrl)
        }
    }

    /**
     * This is shared by both workout requests.
     */
    private fun handleTodayWorkoutError(error: Throwable) {
        ErrorParser.getError(error)
        if (downloadWorkoutView != null) {
            if (Power20Application.prefs!!.isAdminUser)
                downloadWorkoutView?.onshowNetworkError()
            else
                downloadWorkoutView?.onAPIError()
        }
    }

    /**
     * The preview id is stored only when the request is actually sent, so an offline call leaves
     * the previous id in place.
     */
    override fun getWorkoutPreviewId(id: String) {
        if (NetworkUtil.isNetworkAvailable(applicationContext)) {
            previewWorkoutId = id
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(applicationContext).getAdminPreviewWorkoutById(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { workoutResponse -> handleAdminPreviewSuccess(workoutResponse) },
                            { errorMsg -> handlePreviewLibraryError(errorMsg) }
                    ))
        } else {
            downloadWorkoutView?.onShowInternetError(applicationContext.getString(R.string.network_error))
        }
    }

    /**
     * This runs the same master lookup as today's workout, but on a single workout object. Because
     * only admins preview workouts, the missing exercises are shown in a dialog rather than as an
     * API error.
     */
    private fun handleAdminPreviewSuccess(todayWorkoutList: WorkoutListResponse) {

        Log.d("===>workoutresponse", todayWorkoutList.toString())

        mImageUrlList = ArrayList<String>()
        missingExercisesInMasterList = ArrayList<String>()
        Power20Application.prefs?.s3Url = todayWorkoutList.s3Url
        // As in today's workout handler, today_workout.json is overwritten before validation, here
        // with the preview content.
        FileAccess.writeFileOnInternalStorage(applicationContext, "today_workout.json", Gson().toJson(todayWorkoutList.json_content))
        val mDataContent = FileAccess.ReadTodayFileOnInternalStorage(applicationContext, "master-exercises.json")!!
        val masterJson = JSONObject(mDataContent)

        for (index in 0 until todayWorkoutList.json_content.exercises.size) {
            if (masterJson.has(todayWorkoutList.json_content.exercises[index].exercise)) {
                if (masterJson.getJSONObject(todayWorkoutList.json_content.exercises[index].exercise).has("preparationImages")) {
                    addtoImagesList(masterJson.getJSONObject(todayWorkoutList.json_content.exercises[index].exercise).getJSONArray("preparationImages"))
                }
                if (masterJson.getJSONObject(todayWorkoutList.json_content.exercises[index].exercise).has("demonstrationImages")) {
                    addtoImagesList(masterJson.getJSONObject(todayWorkoutList.json_content.exercises[index].exercise).getJSONArray("demonstrationImages"))
                }
                if (masterJson.getJSONObject(todayWorkoutList.json_content.exercises[index].exercise).has("completionImages")) {
                    addtoImagesList(masterJson.getJSONObject(todayWorkoutList.json_content.exercises[index].exercise).getJSONArray("completionImages"))
                }
            } else {
                missingExercisesInMasterList?.add(todayWorkoutList.json_content.exercises[index].exercise)
            }
        }

        if (mImageUrlList != null && mImageUrlList?.size!! > 0) {

            if ((missingExercisesInMasterList != null && missingExercisesInMasterList?.size!! > 0)) {

                if (downloadWorkoutView != null) {
                    downloadWorkoutView?.showAlertDialogueWithList(missingExercisesInMasterList!!, applicationContext.getString(R.string.exercise_missing_alert))
                }
            } else {
                if (todayWorkoutList.s3Url != null && !todayWorkoutList.s3Url.isEmpty()) {
                    // The zip URLs are built from the stored preview id, following the same
                    // "<base><id>.zip" and "<audio base><id>_en.zip" pattern as today's workout.
                    val workoutZipUrl = todayWorkoutList.s3Url + previewWorkoutId + ".zip"
                    val audioZipUrl = todayWorkoutList.s3AudioUrl + previewWorkoutId + "_en.zip"
                    downloadWorkoutView!!.onStartDownloadImage(workoutZipUrl, audioZipUrl)
                } else {
                    // A missing s3Url is shown through the internet-error callback with a message
                    // saying the preview cannot be downloaded.
                    downloadWorkoutView!!.onShowInternetError(applicationContext.getString(R.string.preview_workout_cannot_be_downloaded))
                }

            }
        } else {
            if (downloadWorkoutView != null) {
                // If no images were found, the dialog still shows the missing list. That list may
                // be empty when every exercise matched but none had any image arrays.
                downloadWorkoutView?.showAlertDialogueWithList(missingExercisesInMasterList!!, applicationContext.getString(R.string.exercise_missing_alert))
            }
        }
    }


    private fun handlePreviewLibraryError(error: Throwable) {

        ErrorParser.getError(error)
        // Preview failures always show the network error, without checking the admin flag.
        downloadWorkoutView?.onshowNetworkError()
    }
}

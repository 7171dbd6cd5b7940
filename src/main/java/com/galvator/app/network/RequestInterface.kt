/*
 * Retrofit interface in which each method is one HTTP call; its annotation gives the method and a
 * path relative to the client's base. Most calls return RxJava Observables. These send the request
 * when subscribed, then emit the parsed body or fail with an HttpException for an error status, as
 * the 401 test shows. One call returns a Retrofit Call instead.
 */
package com.galvator.app.network

import com.belrovia.network.request.CancelReasonRequest
import com.belrovia.network.request.CreateBeginnerWorkoutStageRequest
import com.belrovia.network.request.CreateWorkoutStageRequest
import com.belrovia.network.request.FacebookLoginRequest
import com.belrovia.network.request.InstaLoginRequest
import com.belrovia.network.request.PasswordRequest
import com.belrovia.network.request.ProfileRequest
import com.belrovia.network.request.SignupRequest
import com.belrovia.network.request.SubscriptionRequest
import com.belrovia.network.request.TodayWorkoutRequest
import com.belrovia.network.request.UserRequest
import com.belrovia.network.request.UserUpdateRequest
import com.belrovia.network.request.WorkoutCompleteRequest
import com.belrovia.network.request.notification.NotificationRequest
import com.belrovia.network.request.workout.WorkoutUpdate
import com.belrovia.network.request.workout.WorkoutstageRequest
import com.belrovia.network.response.AppVersionCheck
import com.belrovia.network.response.BeginnerDashboardProgress
import com.belrovia.network.response.BeginnerWorkoutStages
import com.belrovia.network.response.SignUpResponse
import com.belrovia.network.response.SoundLibraryResponse.SoundLibraryListResponse
import com.belrovia.network.response.TextLibraryListResponse.TextLibraryListResponse
import com.belrovia.network.response.TextLibraryListResponse.TextLibrarySpecificContentResponse
import com.belrovia.network.response.TodayWorkoutResponse.TodayWorkoutResponse
import com.belrovia.network.response.TodayWorkoutResponse.WorkoutListResponse
import com.belrovia.network.response.UserUpdateResponse
import com.belrovia.network.response.cancelsubscription.CancelReason
import com.belrovia.network.response.cancelsubscription.CancelSubmitResponse
import com.belrovia.network.response.dashboard.CheckSubscriptionResponse
import com.belrovia.network.response.forgotpassword.ForgotPasswordResponse
import com.belrovia.network.response.instagram.InstagramUserDetailsResponse
import com.belrovia.network.response.notification.NotificationResponse
import com.belrovia.network.response.plan.PlanResponse
import com.belrovia.network.response.resetpassword.ResetPasswordResponse
import com.belrovia.network.response.user.SocialLoginResponse
import com.belrovia.network.response.user.UserResponse
import com.belrovia.network.response.user.WorkoutStages
import com.belrovia.network.response.workout.WorkoutStagesResponse
import com.belrovia.network.response.workout.WorkoutsListResponse
import com.belrovia.network.response.workoutcompletion.WorkoutCompletionResponse
import com.belrovia.network.response.workouthistory.WorkoutHistoryResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's calls (relative to its /api/ base) and the Instagram API's user lookup.
 */
interface RequestInterface {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path; a leading
     * slash would replace that path.
     */
    @GET("AppVersions/findOne")
    fun getAppVersionCheck(): Observable<AppVersionCheck>

    /**
     * The request object is serialized as the JSON body by the client's converter.
     */
    @POST("Users/signup")
    fun signUp(@Body request: SignupRequest): Observable<SignUpResponse>

    /**
     * Answers with the user, parsed into UserResponse.
     */
    @POST("Users/login")
    fun login(@Body request: UserRequest): Observable<UserResponse>

    /** An EmailRequest sends a PIN to the address; a PinRequest verifies it. */
    @POST("Users/verify")
    fun verify(@Body request: Any): Observable<ForgotPasswordResponse>

    /** As verify, for a social sign-in that had no e-mail; a verified PIN signs the user in. */
    @POST("Users/verifyGetEmail")
    fun verifyGetEmail(@Body request: Any): Observable<SocialLoginResponse>

    /**
     * The new password travels in the request body.
     */
    @POST("Users/resetPassword")
    fun resetPassword(@Body request: PasswordRequest): Observable<ResetPasswordResponse>

    /**
     * The profile is fetched with POST because the request carries a body.
     */
    @POST("Users/profile")
    fun getUserDetails(@Body request: ProfileRequest): Observable<UserResponse>

    @POST("Users/updateUsername")
    fun updateUsername(@Body request: UserUpdateRequest): Observable<UserUpdateResponse>

    /**
     * ResponseBody skips parsing. The tests show that the server then stops accepting the stored
     * token.
     */
    @POST("Users/logout")
    fun logout(): Observable<ResponseBody>

    /**
     * Answers with a SocialLoginResponse, as the Instagram variant below does.
     */
    @POST("Users/socialLogin")
    fun socialLogin(@Body request: FacebookLoginRequest): Observable<SocialLoginResponse>

    /**
     * Same response type as socialLogin, but with an Instagram request body.
     */
    @POST("Users/socialInstagramLogin")
    fun socialInstagramLogin(@Body request: InstaLoginRequest): Observable<SocialLoginResponse>

    /** On the Instagram client. */
    @GET("v1/users/self/")
    fun getInstagramDetails(@Query("access_token") token: String): Observable<InstagramUserDetailsResponse>

    /**
     * {id} is replaced by userId, so an id "abc" calls Users/abc/workoutStage.
     */
    @POST("Users/{id}/workoutStage")
    fun createWorkoutStage(@Path("id") userId: String, @Body request: CreateWorkoutStageRequest): Observable<WorkoutStages>

    /**
     * A Call sends nothing until the caller executes or enqueues it, unlike the Observables here.
     */
    @POST("Users/{id}/beginnerWorkoutStage")
    fun createBeginnerWorkoutStage(@Path("id") userId: String, @Body request: CreateBeginnerWorkoutStageRequest): Call<BeginnerWorkoutStages>

    /**
     * The body is a JSON array, parsed into a list.
     */
    @GET("WorkoutStages")
    fun getWorkoutStages(): Observable<List<WorkoutStagesResponse>>

    /**
     * The stage to list goes in the body.
     */
    @POST("Workouts/byStage")
    fun getWorkoutsByStage(@Body request: WorkoutstageRequest): Observable<WorkoutsListResponse>

    /**
     * The id is placed in the path, as in the stage calls above.
     */
    @GET("Workouts/{id}/preview")
    fun getAdminPreviewWorkoutById(@Path("id") id: String): Observable<WorkoutListResponse>

    /**
     * The response is parsed into the same type as the request.
     */
    @POST("Workouts/updateStatus")
    fun updateWorkouts(@Body request: WorkoutUpdate): Observable<WorkoutUpdate>

    @GET("SoundLibraries")
    fun getSoundLibrariesList(): Observable<SoundLibraryListResponse>

    @GET("TextLibraries")
    fun getTextLibrariesList(): Observable<TextLibraryListResponse>

    /**
     * Same path substitution: id "7" calls TextLibraries/7/content.
     */
    @GET("TextLibraries/{id}/content")
    fun GetSpecificJsonContentFromTextLibraryList(@Path("id") id: String): Observable<TextLibrarySpecificContentResponse>

    /**
     * Shares its request and response types with the free variant below; only the path differs.
     */
    @POST("Workouts/today")
    fun GetTodaysWorkout(@Body request: TodayWorkoutRequest): Observable<TodayWorkoutResponse>

    @POST("Workouts/todayFree")
    fun GetTodaysFreeWorkout(@Body request: TodayWorkoutRequest): Observable<TodayWorkoutResponse>

    /**
     * Records a completion from the request body.
     */
    @POST("WorkoutCompletions")
    fun postWorkoutCompletion(@Body request: WorkoutCompleteRequest): Observable<WorkoutCompletionResponse>

    @GET("WorkoutCompletions/history")
    fun getWorkoutHistory(): Observable<WorkoutHistoryResponse>

    /**
     * Answers with the dashboard's progress.
     */
    @GET("WorkoutCompletions/progress")
    fun getWorkoutProgress(): Observable<BeginnerDashboardProgress>

    /**
     * The same path as the POST below: GET reads the settings, POST writes them.
     */
    @GET("Users/notificationSettings")
    fun getUserNotificationSettings(): Observable<NotificationResponse>

    @POST("Users/notificationSettings")
    fun postUserNotification(@Body request: NotificationRequest): Observable<NotificationResponse>

    /**
     * The tests expect a 401 HttpException here once the server has forgotten the token.
     */
    @GET("Subscriptions/check")
    fun checkSubscription(): Observable<CheckSubscriptionResponse>

    /**
     * Sends the subscription request and answers with a PlanResponse.
     */
    @POST("Subscriptions")
    fun postSubscription(@Body request: SubscriptionRequest): Observable<PlanResponse>

    @GET("CancelReasons")
    fun getCancelReasons(): Observable<List<CancelReason>>

    /**
     * Sends the chosen reason and answers with a CancelSubmitResponse.
     */
    @POST("CancelReasons/submit")
    fun submitCancelReason(@Body request: CancelReasonRequest): Observable<CancelSubmitResponse>
}

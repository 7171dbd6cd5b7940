/*
 * Wraps one private SharedPreferences file in typed properties, each reading and writing a single
 * key from PreferenceStrings with a default of "", false or 0 when the key is absent. Every setter
 * writes through apply(), so the in-memory value changes at once while the disk write happens
 * later. User, workout completion and alarm objects are stored as Gson JSON strings. A set
 * function serializes into a string property, and a matching read-only property parses that string
 * back. clear() wipes the file but carries the instruction flag over.
 */
package com.belrovia.preference

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrovia.network.response.user.User
import com.belrovia.network.response.workoutcompletion.WorkoutCompletionResponse
import com.belrovia.ui.reminders.model.Alarm

import unnamed.PreferenceStrings

class Preferences(context: Context) {

    /**
     * Opened in MODE_PRIVATE under PreferenceStrings.prefName, and every property below reads and
     * writes through this instance, so all Preferences objects built with any Context share the
     * same stored values.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PreferenceStrings.prefName, Context.MODE_PRIVATE)

    var accessToken: String
        get() = prefs.getString(PreferenceStrings.ACCESS_TOKEN, "")
        set(value) = prefs.edit().putString(PreferenceStrings.ACCESS_TOKEN, value).apply()


    var applicationId: String
        get() = prefs.getString(
            PreferenceStrings.APPLICATION_ID,
            ""
        )
        set(value) = prefs.edit().putString(PreferenceStrings.APPLICATION_ID, value).apply()

    var userId: String
        get() = prefs.getString(PreferenceStrings.USER_ID, "")
        set(value) = prefs.edit().putString(PreferenceStrings.USER_ID, value).apply()

    var isLoggedIn: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_LOGGED_IN, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_LOGGED_IN, value).apply()

    var isAdminUser: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_ADMIN_USER, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_ADMIN_USER, value).apply()

    var isOnboarded: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_ONBOARDED, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_ONBOARDED, value).apply()

    /**
     * Raw JSON for the stored User, written by setUser and parsed by user2; it holds "" until
     * setUser has run.
     */
    var user: String
        get() = prefs.getString(PreferenceStrings.USER, "")
        set(value) = prefs.edit().putString(PreferenceStrings.USER, value).apply()

    /**
     * Raw JSON behind setWorkoutCompletion and workoutCompletion2; it is "" until something is
     * stored.
     */
    var workoutCompletion: String
        get() = prefs.getString(PreferenceStrings.WORKOUT_COMPLETION, "")
        set(value) = prefs.edit().putString(PreferenceStrings.WORKOUT_COMPLETION, value).apply()

    var isVoice: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_VOICE_ENABLED, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_VOICE_ENABLED, value).apply()

    var isInstructionEnabled: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_INSTRUCTION_ENABLED, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_INSTRUCTION_ENABLED, value).apply()

    var workid: String
        get() = prefs.getString(PreferenceStrings.workid, "")
        set(value) = prefs.edit().putString(PreferenceStrings.workid, value).apply()
    var reviewCount: Int
        get() = prefs.getInt(PreferenceStrings.REVIEW_COUNT, 0)
        set(value) = prefs.edit().putInt(PreferenceStrings.REVIEW_COUNT, value).apply()
    var appVersion: Int
        get() = prefs.getInt(PreferenceStrings.CURRENT_APP_VERSION, 0)
        set(value) = prefs.edit().putInt(PreferenceStrings.CURRENT_APP_VERSION, value).apply()
    var hasPendingWorkout: Boolean
        get() = prefs.getBoolean(PreferenceStrings.HAS_PENDING_WORKOUT, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.HAS_PENDING_WORKOUT, value).apply()

    /**
     * Raw JSON behind setNotificationAlarm and alarmNotification, with one alarm stored at a time.
     */
    var alarmJson: String
        get() = prefs.getString(PreferenceStrings.ALARM, "")
        set(value) = prefs.edit().putString(PreferenceStrings.ALARM, value).apply()
    var s3Url: String
        get() = prefs.getString(PreferenceStrings.S3Url, "")
        set(value) = prefs.edit().putString(PreferenceStrings.S3Url, value).apply()
    var isDashboardAlarmTriggered: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_DASHBOARD_ALARM_SET, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_DASHBOARD_ALARM_SET, value).apply()
    var isFreeUser: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_FREE_USER, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_FREE_USER, value).apply()
    var isAlreadySubscribedUser: Boolean
        get() = prefs.getBoolean(PreferenceStrings.IS_Already_Subscribed_USER, false)
        set(value) = prefs.edit().putBoolean(PreferenceStrings.IS_Already_Subscribed_USER, value).apply()

    /**
     * Serializes with an explicit TypeToken<User> type and stores the text through the user
     * property, replacing any earlier user.
     */
    fun setUser(userObj: User) {
        val type = object : TypeToken<User>() {}.type
        val json = Gson().toJson(userObj, type)
        user = json
    }

    /**
     * Parses the user string again on every read, so each access builds a new User object;
     * getUserEmail tests user.isEmpty() before reading this.
     */
    val user2: User
        get() {
            val type = object : TypeToken<User>() {}.type
            return Gson().fromJson(user, type)
        }

    /**
     * Gives "" when no user is stored or the stored user has no email.
     */
    fun getUserEmail(): String {
        // The local name shadows the user property, so the emptiness test reads the stored JSON,
        // and user2 is parsed only once something has been stored.
        val user = if (user.isEmpty()) null else user2
        return user?.email ?: ""
    }

    fun setWorkoutCompletion(workoutCompletionResponse: WorkoutCompletionResponse) {
        val type = object : TypeToken<WorkoutCompletionResponse>() {}.type
        val json = Gson().toJson(workoutCompletionResponse, type)
        workoutCompletion = json
    }

    /**
     * Returns null when nothing has been stored instead of handing an empty string to Gson;
     * otherwise it parses a fresh object on each read.
     */
    val workoutCompletion2: WorkoutCompletionResponse?
        get() {
            val type = object : TypeToken<WorkoutCompletionResponse>() {}.type
            return if (workoutCompletion.isNotEmpty()) {
                Gson().fromJson<WorkoutCompletionResponse>(workoutCompletion, type)
            } else null
        }

    fun setNotificationAlarm(alarm: Alarm) {
        val type = object : TypeToken<Alarm>() {}.type
        val json = Gson().toJson(alarm, type)
        alarmJson = json
    }

    /**
     * Same pattern as workoutCompletion2: null until setNotificationAlarm has stored JSON,
     * otherwise a newly parsed Alarm.
     */
    val alarmNotification: Alarm?
        get() {
            val type = object : TypeToken<Alarm>() {}.type
            return if (alarmJson.isNotEmpty()) {
                Gson().fromJson<Alarm>(alarmJson, type)
            } else null
        }


    // Clears everything except the instruction setting.
    fun clear() {
        // Read before clearing because clear() removes this key too. The copy is written back
        // afterwards, and since apply() updates the in-memory map immediately, the re-put is
        // applied after the clear.
        val isInstructionEnabled = isInstructionEnabled
        prefs.edit().clear().apply()
        this.isInstructionEnabled = isInstructionEnabled
    }
}

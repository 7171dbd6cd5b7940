/*
 * Names the SharedPreferences file and the keys stored in it, and PreferenceUtils opens the file
 * named by prefName. The entries are plain val, not const, so callers read them at runtime through
 * the companion.
 */
package unnamed

class PreferenceStrings {
    companion object {
        /**
         * A file name rather than a key; changing it makes the app open a different file and
         * leaves values saved under the old name unread.
         */
        val prefName: String = "prenatal_pref"
        val ACCESS_TOKEN: String = "access_token"
        val APPLICATION_ID: String = "application_id"
        val USER_ID: String = "user_id"
        val IS_LOGGED_IN: String = "is_logged_in"
        val IS_VOICE_ENABLED: String = "is_voice_enabled"
        val IS_INSTRUCTION_ENABLED: String = "is_instruction_enabled"
        val IS_ONBOARDED: String = "is_onboarded"
        val USER: String = "user"
        val workid: String = "workid"
        val lastSyncDate: String = "lastSyncDate"
        val IS_ADMIN_USER: String = "is_admin_user"
        val REVIEW_COUNT: String = "review_count"
        /**
         * Holds the number that AndroidUtils compares against BuildConfig.VERSION_CODE.
         */
        val CURRENT_APP_VERSION: String = "current_app_version"
        val HAS_PENDING_WORKOUT: String = "has_pending_workout"
        val WORKOUT_COMPLETION: String = "workout_completion"
        val ALARM: String = "alarm"
        val IS_DASHBOARD_ALARM_SET: String = "is_dashboard_alarm_set"
        val IS_FREE_USER: String = "is_paid_user"
        val IS_Already_Subscribed_USER: String = "is_already_subscribed_user"
        val S3Url: String = "S3Url"
    }
}

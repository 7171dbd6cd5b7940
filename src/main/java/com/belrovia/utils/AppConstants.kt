/*
 * Holds string constants in a companion object, read as AppConstants.NAME without an instance: key
 * names, role and status codes, date and time patterns, links and event labels.
 */
package com.belrovia.utils

class AppConstants {
    /**
     * Each const val is a compile-time constant copied into the code that uses it, so a changed
     * value reaches only callers that are recompiled.
     */
    companion object {
        const val WORKOUT_SESSION = "workout_session"
        const val WORKOUT = "workout"
        const val FB = "facebook"
        const val IG = "instagram"

        // Subscription plan ids
        const val Monthly = "monthly"
        const val Yearly = "yearly"
        const val halfyearly = "halfyearly"

        const val USEREMAIL: String = "user_email"
        const val PREGNANT: String = "pregnant"
        const val BIRTH: String = "birth"
        const val CONCEIVE: String = "conceive"
        const val URL: String = "url"
        const val EMAIL_VERIFIED = "email_verified"
        const val DIALOG_HEADER_TEXT = "DIALOG_HEADER_TEXT"
        const val DIALOG_POSITIVE_TEXT = "DIALOG_POSITIVE_TEXT"
        const val DIALOG_NEGATIVE_TEXT = "DIALOG_NEGATIVE_TEXT"
        const val DIALOG_LIST = "DIALOG_LIST"
        const val DEVICE_CONSTANT = "android"
        const val SUPER_ADMIN = "SUPER_ADMIN"
        const val ADMIN = "ADMIN"
        const val INACTIVE_USER = "User is inactive"
        /**
         * Publication states are digit strings, so a status held as an Int must be turned into
         * text before it is compared with them.
         */
        const val READY_TO_PUBLISH = "1"
        const val PUBLISHED = "2"
        const val DRAFT = "0"
        /**
         * SimpleDateFormat pattern with milliseconds but no time-zone field, so text in it is read
         * in the parsing formatter's own zone.
         */
        const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        /**
         * HH is a 24-hour clock and hh with a is a 12-hour clock: 14:05 reads "14:05" here but
         * "02:05 PM" in TIME_FORMAT_12_HOURS, in an English locale.
         */
        const val SERVER_TIME_FORMAT = "HH:mm"
        const val TIME_FORMAT_12_HOURS: String = "hh:mm a"
        const val SERVER_REQUEST_DF = "yyyy-MM-dd"
        const val UI_DATE_FORMAT = "MMMM dd, yyyy"
        const val REMINDER_SERVER_NA = "N/A"
        const val BEGINNER_URL = "https://site.example/"
        const val MESSAGE = "message"
        const val FB_DETAILS = "FB_DETAILS"
        const val INSTAGRAM_DETAILS = "INSTAGRAM_DETAILS"
        const val IS_SUBSCRIBED = "IS_SUBSCRIBED"
        const val SUBSCRIBTION = "subscription"
        const val LOGIN_TYPE: String = "LOGIN_TYPE"
        const val TERMS_URL = "https://site.example/terms/"
        const val PRIVACY_URL="https://site.example/privacy-policy/"
        const val MAILTO="mailto:info@mail.example"
        const val PRENATAL_URL="https://other.example/"
        const val PLAY_STORE_URL="https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en"

        const val FREE_TRAIL_SIGN_UP="Free trial sign up"
        const val FREE_USER_EXCERCISE="Free user exercise"
        const val PAID_USER_EXCERCISE="Paid user exercise"
        const val WORKOUT_SESSION_STARTED="Workout_session_started"
        const val WORKOUT_SESSION_COMPLETED="Workout_session_completed"
        /**
         * These differ from Monthly and Yearly only in case; Kotlin names are case-sensitive, so
         * they are separate constants with different values.
         */
        const val MONTHLY="Monthly"
        const val YEARLY="Yearly"
        const val MONTHLY_SUBSCRIBERS="Monthly_Subscribers"
        const val YEARLY_SUBSCRIBERS="Yearly_Subscribers"
        const val HALF_YEARLY_SUBSCRIBERS="Half_Yearly_Subscribers"
    }
}

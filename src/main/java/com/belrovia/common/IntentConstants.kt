/*
 * Shared key strings for putting and reading Intent extras, so the sender and the receiver use the
 * same names.
 */
package com.belrovia.common

class IntentConstants {
    companion object {
        val EMAIL = "EMAIL";
        val PASSWORD = "PASSWORD";
        val WORKOUT_STAGE_ID = "id";
        val WORKOUT_STAGE_NAME = "name";

        val WORKOUT_PREVIEW_OBJECT = "workout_preview_object"
        val ISFROMADMIN = "isfromAdmin"
        val ISFROMCOMPELETIONPAGE = "isfromcompeletionPage"
        val IS_REMINDER_EDIT = "is_reminder_edit"
    }
}

/*
 * Holds the user fields for an update; the stage due date is set after construction.
 */
package com.belrovia.network.request

data class UserUpdateRequest (
    val first_name : String,
    val id : String,
    val is_active : Boolean,
    val onboard_stage : String) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. Reading it before
     * assignment throws.
     */
    lateinit var stage_due_date:String

}

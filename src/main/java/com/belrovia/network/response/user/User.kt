/*
 * Carries a user's profile, subscription period, role and workout stages as one data value.
 */
package com.belrovia.network.response.user

/**
 * Only first_name and userWorkoutStage are var, and the dates stay unparsed strings.
 */
data class User(
    val id: String,
    var first_name: String,
    val email: String,
    val is_active: Boolean,
    val user_type: String,
    val subscription_end_date: String,
    val subscribe_email_updates: Boolean,
    val subscription_start_date: String,
    val subscription_type: String,
    val userMobileApplications: List<MobileAppication>,
    var userWorkoutStage: List<WorkoutStages>,
    val user_role: UserRole
)

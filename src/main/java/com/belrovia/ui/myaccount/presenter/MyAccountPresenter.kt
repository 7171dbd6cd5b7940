/*
 * Loads the profile, creates a stage, and updates name, stage and date.
 */
package com.belrovia.ui.myaccount.presenter

interface MyAccountPresenter {
    fun getUserProfile()
    fun createWorkoutStage(id: String, date: String)
    fun updateUserName(name: String, stage: String, date:String)
}

/*
 * Stage screen actions: load the stage list, log out, clear.
 */
package com.belrovia.ui.admin.workoutstage

interface WorkoutStagePresenter {
    fun getWorkoutstageList()
    fun logoutCall()
    fun clear()
}

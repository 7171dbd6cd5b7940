/*
 * Tells the listener which stage position was clicked.
 */
package com.belrovia.ui.admin.workoutstage

interface WorkoutStageIListener {
    fun onStageClick(position: Int)
}

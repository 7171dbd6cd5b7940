/*
 * Stage request whose dueDate must be set before it is read; equality ignores dueDate.
 */
package com.belrovia.network.request

data class CreateWorkoutStageRequest(val stage: String) {

    lateinit var dueDate : String

}

/*
 * Holds one option's label, its API value and whether it is checked.
 */
package com.belrovia.ui.beginner_workout_stages.model

data class FirstLevelOptions(var option: String,
                             var optionApi:String,var isChecked:Boolean)

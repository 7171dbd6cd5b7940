/*
 * Holds one mutable String for each of the seven weekdays, Monday through Sunday.
 */
package com.belrovia.network.response.notification

data class NotifyDay(
    var monday: String,
    var tuesday: String,
    var wednesday: String,
    var thursday: String,
    var friday: String,
    var saturday: String,
    var sunday: String,
)

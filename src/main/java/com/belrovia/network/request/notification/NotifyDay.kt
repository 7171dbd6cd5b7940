/*
 * Holds one string per weekday for notification requests; each defaults to empty when not set.
 */
package com.belrovia.network.request.notification

data class NotifyDay(
    var monday: String = "",
    var tuesday: String = "",
    var wednesday: String = "",
    var thursday: String = "",
    var friday: String = "",
    var saturday: String = "",
    var sunday: String = ""
)

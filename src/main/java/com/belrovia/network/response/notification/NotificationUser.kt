/*
 * Pairs a notify_time string with a per-weekday NotifyDay record, both mutable.
 */
package com.belrovia.network.response.notification

data class NotificationUser(var notify_time: String, var notify_day: NotifyDay)

/*
 * Wraps a single mutable NotificationUser holding a user's notification settings.
 */
package com.belrovia.network.response.notification

data class NotificationResponse(var user: NotificationUser)

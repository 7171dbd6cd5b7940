/*
 * Pairs one subscription receipt with a device platform string.
 */
package com.belrovia.network.request

data class SubscriptionRequest(

    var subscription_receipt_data: SubscriptionReceiptData,
    var device_platform: String
)

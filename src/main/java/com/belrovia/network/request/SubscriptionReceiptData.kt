/*
 * Holds a subscription purchase's package name, product id, purchase token and subscription type
 * as strings.
 */
package com.belrovia.network.request

data class SubscriptionReceiptData(
    var packageName: String,
    var productId: String,
    var purchaseToken: String,
    var subscriptionType: String
) {

}

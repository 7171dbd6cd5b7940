package com.belrovia.ui.plan.billing

/**
 * What Purchase.originalJson holds.
 */
data class PurchaseResponse(
    val productId: String,
    val purchaseToken: String
)

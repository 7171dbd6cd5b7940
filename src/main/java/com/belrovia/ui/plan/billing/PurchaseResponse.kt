package com.belrovia.ui.plan.billing

/**
 * What Purchase.originalJson holds.
 */
data class PurchaseResponse(
    val orderId: String?,
    val packageName: String?,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val purchaseToken: String,
    val autoRenewing: Boolean
)

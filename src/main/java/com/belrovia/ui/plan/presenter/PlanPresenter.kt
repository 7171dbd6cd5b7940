/*
 * Actions from the plan screen: record a bought subscription, and release resources with clear.
 */
package com.belrovia.ui.plan.presenter

interface PlanPresenter {
    fun postSubscriptionPlan(productId: String, purchaseToken: String, subscriptionType: String)
    fun clear()
}

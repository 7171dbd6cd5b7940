/*
 * Wraps the billing client for the plan screen. The client is built with this object as its
 * purchase listener. The init block connects it, and an OK setup asks for subscription details of
 * the listed ids, which go to onQueryPurchasesFinished. A purchase started with launchPurchaseFlow
 * returns through onPurchasesUpdated to onPurchaseUpdated, and consumePurchase ends in
 * onConsumeFinished. After destroyBillingClient the client is null, so every later call is
 * skipped.
 */
package com.belrovia.ui.plan.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * Connects to the store, fills the plan rows with its prices, and runs the purchase flow for the
 * plan screen.
 */
class BillingManager(private val activity: Activity, private val listener: BillingUpdatesListener) :
    PurchasesUpdatedListener {

    interface BillingUpdatesListener {
        fun onPurchaseUpdated(purchases: List<Purchase>, responseCode: Int)
        fun onQueryPurchasesFinished(purchases: List<SkuDetails>)
        fun onConsumeFinished(responseCode: Int, token: String?)
    }

    /**
     * Declared above init because Kotlin runs property initializers and init blocks in source
     * order, and init reads this field.
     */
    private var billingClient: BillingClient? =
        BillingClient.newBuilder(activity).setListener(this).build()

    init {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                // Prices are requested only after an OK setup; with any other code the listener
                // never receives details.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    queryPrices()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun queryPrices() {
        val params = SkuDetailsParams.newBuilder().setSkusList(SKUS).setType(BillingClient.SkuType.SUBS).build()
        billingClient?.querySkuDetailsAsync(params) { responseCode, details ->
            if (responseCode == BillingClient.BillingResponse.OK && details != null) {
                // A failed query or null details reaches no callback at all.
                listener.onQueryPurchasesFinished(details)
            }
        }
    }

    fun launchPurchaseFlow(skuId: String, skuType: String) {
        // The price query always uses the subscription type, but here the caller chooses the type.
        val params = BillingFlowParams.newBuilder().setSku(skuId).setType(skuType).build()
        billingClient?.launchBillingFlow(activity, params)
    }

    fun consumePurchase(purchase: Purchase) {
        billingClient?.consumeAsync(purchase.purchaseToken) { responseCode, token ->
            listener.onConsumeFinished(responseCode, token)
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // A null list becomes empty, so the listener always gets a list and reads the outcome from
        // the response code.
        listener.onPurchaseUpdated(purchases ?: emptyList(), responseCode)
    }

    fun destroyBillingClient() {
        billingClient?.endConnection()
        // Nulling turns every ?. call into a no-op; the client is built only at construction, so
        // this object cannot connect again.
        billingClient = null
    }

    companion object {
        /**
         * Only these ids are requested, so only their details can reach onQueryPurchasesFinished.
         */
        private val SKUS = listOf("power20.beginner.month", "power20.beginner.sixmonth", "power20.beginner.year")
    }
}

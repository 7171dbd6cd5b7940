/*
 * Sends a purchased subscription (package name, product id, purchase token, type, and platform
 * "android") to the server, then reports the outcome to the plan view. The connectivity check runs
 * first, and offline it only shows the network error string. Online, the call runs on the io
 * scheduler and its result comes back on the main thread. Success asks the view to start the
 * workout download, and failure hides progress and shows the parsed error.
 */
package com.belrovia.ui.plan.presenter

import android.content.Context
import android.util.Log

import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.SubscriptionReceiptData
import com.belrovia.network.request.SubscriptionRequest
import com.belrovia.network.response.plan.PlanResponse
import com.belrovia.ui.plan.PlanView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PlanPresenterImpl(private val planView: PlanView, private val context: Context) : PlanPresenter {

    private var compositeDisposable: CompositeDisposable? = null

    override fun clear() {
        compositeDisposable?.clear()
    }

    override fun postSubscriptionPlan(productId: String, purchaseToken: String, subscriptionType: String) {

        if (NetworkUtils.isNetworkAvailable()) {

            val subscriptionRequest = SubscriptionRequest(SubscriptionReceiptData(context.packageName,productId,purchaseToken,subscriptionType), "android")
            Log.d("Subscription Request", subscriptionRequest.toString())
            // The container is created on the first request and reused after clear(), because
            // RxJava's clear() leaves it usable.
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(context).
                    postSubscription(subscriptionRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(this::handleSuccess, this::handleFailure))

        } else {
            val message = context.resources.getString(R.string.network_error)
            planView.showMessage(message)
        }
    }

    private fun handleSuccess(planResponse: PlanResponse) {
        planView.launchDownloadWorkout()
    }

    private fun handleFailure(throwable: Throwable) {
        planView.hideProgress()
        val message = ErrorParser.getError(throwable)
        // A null from ErrorParser leaves the failure silent apart from hiding progress.
        if (message != null) {
            planView.showMessage(message)
        }
    }
}

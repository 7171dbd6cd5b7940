/*
 * Fetches cancellation reasons as soon as it is built, turns them into selectable Reasonmodel rows
 * for the view, and later submits the id of a chosen reason. Both requests run on the io
 * scheduler, report back on the main thread and go into one CompositeDisposable, which is created
 * on first use and emptied by clear(). The view gets showProgress before each request and
 * hideProgress after it. hideProgress gets true only after a successful submit. With no network
 * the view shows the network_error alert and no request is made.
 */
package com.belrovia.ui.cancelsubscription.presenter

import android.content.Context

import com.belrovia.R
import com.belrovia.common.NetworkUtils
import com.belrovia.network.ErrorParser
import com.belrovia.network.NetworkClient
import com.belrovia.network.request.CancelReasonRequest
import com.belrovia.network.response.cancelsubscription.CancelReason
import com.belrovia.network.response.cancelsubscription.CancelSubmitResponse
import com.belrovia.ui.cancelsubscription.CancelSubscriptionView
import com.belrovia.ui.cancelsubscription.model.Reasonmodel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The fetch starts in the constructor, so the view must already accept showProgress, loadData and
 * showAlert when the presenter is built.
 */
class CancelSubscriptionImpl(private val cancelSubscriptionView: CancelSubscriptionView, private val context: Context) : CancelSubscription {

    private var reasonModel: Reasonmodel?=null
    /**
     * Both requests share this container, so clear() cancels whichever of them is still running.
     */
    private var compositeDisposable: CompositeDisposable? = null
    init {
        if (NetworkUtils.isNetworkAvailable()) {
            cancelSubscriptionView.showProgress()
            compositeDisposable = compositeDisposable ?: CompositeDisposable()
            compositeDisposable?.add(NetworkClient.getNetworkClient(context)
                    .getCancelReasons()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ this.handleGetReasonSuccess(it) }, { this.handleGetReasonFail(it) }))
        } else {
            val msg: String = context.resources.getString(R.string.network_error)
            cancelSubscriptionView.showAlert(msg)
        }

    }

    private fun handleGetReasonSuccess(cancelReason: List<CancelReason>?)
    {
        cancelSubscriptionView.hideProgress(false)
        // A null or empty response skips loadData, so the view gets no rows and no alert.
        if (cancelReason!=null && !cancelReason.isEmpty())
        {
            val model= ArrayList<Reasonmodel>()
            for (i in cancelReason.indices)
            {
                // Entries missing an id or text are dropped, while the selection check still uses
                // the raw index: for [A without id, B, C], B and C both start unselected.
                if (cancelReason[i]!=null && cancelReason[i].id!=null && cancelReason[i].reasons!=null)
                {
                    // the first reason in the list starts out selected
                    if (i==0){
                        model.add(Reasonmodel(cancelReason[i].reasons!!, true, cancelReason[i].id!!))
                    } else{
                        model.add(Reasonmodel(cancelReason[i].reasons!!, false, cancelReason[i].id!!))
                    }

                }

            }
            cancelSubscriptionView.loadData(model)
        }


    }

    private fun handleGetReasonFail(error: Throwable) {
        cancelSubscriptionView.hideProgress(false)
        val errorMessage = ErrorParser.getError(error)
        // Errors that ErrorParser maps to null only hide the progress, with no message.
        if (errorMessage != null) {
            cancelSubscriptionView.showAlert(errorMessage)
        }
    }

    /**
     * With the network up, a null reasonModel does nothing: no progress and no request.
     */
    override fun submitReason(reasonModel: Reasonmodel?)
    {
        this.reasonModel=reasonModel

        if (NetworkUtils.isNetworkAvailable()) {
            reasonModel?.let {
                // Only the reason id is sent; the text and isSelected stay local.
                val cancelCancelReasonRequest = CancelReasonRequest(reasonModel.reasonId)
                cancelSubscriptionView.showProgress()
                compositeDisposable = compositeDisposable ?: CompositeDisposable()
                compositeDisposable?.add(NetworkClient.getNetworkClient(context)
                        .submitCancelReason(cancelCancelReasonRequest)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ this.handleSubmitResponse(it) }, { this.handleSubmitFail(it) }))
            }
        }else{
            val msg: String = context.resources.getString(R.string.network_error)
            cancelSubscriptionView.showAlert(msg)
        }


    }


    private fun handleSubmitResponse(cancelSubmitResponse: CancelSubmitResponse)
    {
        // true tells the view the cancellation went through; both failure handlers pass false.
        cancelSubscriptionView.hideProgress(true)
    }

    private fun handleSubmitFail(error: Throwable) {
        cancelSubscriptionView.hideProgress(false)
        val errorMessage = ErrorParser.getError(error)
        if (errorMessage != null) {
            cancelSubscriptionView.showAlert(errorMessage)
        }
    }

    /**
     * clear() cancels pending requests but keeps the container open, so a later submitReason can
     * still add requests.
     */
    fun clear() {
        if (compositeDisposable != null) {
            compositeDisposable!!.clear()
        }
    }


}

/*
 * What the cancel-subscription screen offers its presenter: reasons to show, alerts, progress and
 * closing itself.
 */
package com.belrovia.ui.cancelsubscription

import com.belrovia.ui.cancelsubscription.model.Reasonmodel

interface CancelSubscriptionView {
    fun finishActivity()
    fun loadData(reasonList: ArrayList<Reasonmodel>)
    fun showAlert(message: String)
    fun hideProgress(showPlaystoreAccountDetails: Boolean)
    fun showProgress()
}

/*
 * Shows a list of cancellation reasons and submits the picked one through a presenter that is
 * given this activity as its view. The adapter reports a picked reason through getRadioSelected,
 * which stores it in the top-level userReason. The submit button reads that value only when it is
 * tapped. The view callbacks below toggle the progress indicator, fill the list, show alerts and
 * close the screen, and hideProgress can also open the subscriptions page in the Play Store.
 */
package com.belrovia.ui.cancelsubscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.galvator.app.ui.common.DividerDecoration
import com.belrovia.R
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.cancelsubscription.adapter.CancelSubscriptionAdapter
import com.belrovia.ui.cancelsubscription.adapter.RadioChangeListener
import com.belrovia.ui.cancelsubscription.model.Reasonmodel
import com.belrovia.ui.cancelsubscription.presenter.CancelSubscriptionImpl
import kotlinx.android.synthetic.main.activity_cancel_subscription.*

var userReason:Reasonmodel?=null

class CancelSubscriptionActivity : BaseActivity(), CancelSubscriptionView,
    RadioChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_subscription)
        rv_reason_list.layoutManager = LinearLayoutManager(this)
        rv_reason_list.isNestedScrollingEnabled = false
        rv_reason_list.setHasFixedSize(true)
        rv_reason_list.itemAnimator = DefaultItemAnimator()
        rv_reason_list.addItemDecoration(DividerDecoration(this, 0, 0))
        iv_back.setOnClickListener{
            onBackPressed()
        }
        var presenter=CancelSubscriptionImpl(this, applicationContext)
        submit.setOnClickListener{
            // With no reason picked, reason is null and nothing is sent.
            presenter.submitReason(userReason)
        }
    }

    override fun finishActivity() {
        finishingAlert(getString(R.string.subscription_cancle_message),this)

    }

    /**
     * The adapter calls this when a row is tapped and also when it binds a row that is already
     * selected, so the last selected row to be bound sets userReason as well.
     */
    override fun getRadioSelected(reason: Reasonmodel) {
        userReason = reason
    }


    /**
     * Each call replaces the adapter, so the selection lives only in the isSelected flags of the
     * Reasonmodel items in the given list.
     */
    override fun loadData(reasonList: ArrayList<Reasonmodel>) {
        rv_reason_list.adapter = CancelSubscriptionAdapter(reasonList,this)
    }

    override fun showAlert(message: String) {
        alert(message)
    }

    override fun hideProgress(showPlaystoreAccountDetails: Boolean) {
        progress.visibility = View.GONE
        // Open the Play Store subscription management page
        if (showPlaystoreAccountDetails) {

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))

        }
    }

    override fun showProgress() {
        progress.visibility = View.VISIBLE
    }

}

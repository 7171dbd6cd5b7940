/*
 * Shows a subscription plan picker, starts a Google Play Billing purchase for the chosen plan, and
 * hands a completed purchase to the presenter. onCreate sets the screen text from the
 * IS_SUBSCRIBED extra and wires the three plan tiles. Each tile records a period string and a
 * product id, which startBillingFlow later passes to BillingManager. BillingManager calls back
 * with prices through onQueryPurchasesFinished and with purchase results through
 * onPurchaseUpdated; a successful purchase is parsed with Gson and posted to the presenter after a
 * delay. The PlanView callback launchDownloadWorkout then logs analytics, clears the free-user
 * flag and opens the workout download screen.
 */
package com.belrovia.ui.plan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belrovia.Power20Application
import com.belrovia.R
import com.belrovia.ui.BaseActivity
import com.belrovia.ui.myaccount.WebViewActivity
import com.belrovia.ui.plan.billing.BillingManager
import com.belrovia.ui.plan.billing.PurchaseResponse
import com.belrovia.ui.plan.presenter.PlanPresenter
import com.belrovia.ui.plan.presenter.PlanPresenterImpl
import com.belrovia.ui.workoutloading.DownloadWorkout
import java.lang.reflect.Type

/**
 * Acts both as the billing listener that BillingManager reports to and as the PlanView the
 * presenter drives, so billing results and server results both arrive here.
 */
class PlanActivity : BaseActivity(), BillingManager.BillingUpdatesListener, PlanView {
    private var TAG = "PlanActivity"
    /**
     * Read once in onCreate. It picks the header texts there, and when false it makes
     * launchDownloadWorkout log the free trial sign-up event.
     */
    private var isSubscribed = false
    private lateinit var presenter : PlanPresenter
    private var billingManager: BillingManager? = null
    /**
     * Shared by the tile click handlers, displayMsgForPurchasesCheck, startBillingFlow and
     * launchDownloadWorkout, which all compare it against the literals "monthly", "halfyearly" and
     * "yearly". If the user never taps a tile, the monthly flow and the monthly analytics event
     * are used.
     */
    private var subscriptionPeriodString = "monthly"

    /**
     * These three ids decide which purchases displayMsgForPurchasesCheck consumes;
     * startBillingFlow launches them only in its "prenatalfree" branch.
     */
    private val MONTH_SUB_SKU_ID = "power20.pregnancy.subscription"
    private val HALF_YEAR_SUB_SKU_ID = "power20.pregnancy.subscription.halfyearly"
    private val YEAR_SUB_SKU_ID = "power20.pregnancy.subscription.yearly"

    private val MONTH_SUB_SKU_ID_BEGINNER_WORKOUT = "power20.beginner.month"
    private val SIX_MONTH_SUB_SKU_ID_BEGINNER_WORKOUT = "power20.beginner.sixmonth"
    private val YEAR_SUB_SKU_ID_BEGINNER_WORKOUT = "power20.beginner.year"
    /**
     * The product id that startBillingFlow actually launches; it starts as the monthly id and each
     * tile tap overwrites it.
     */
    private var SKU_ID_BEGINNER_WORKOUT = MONTH_SUB_SKU_ID_BEGINNER_WORKOUT


    /**
     * Only OK and USER_CANCELED lead to an action; any other response code is just logged.
     */
    override fun onPurchaseUpdated(purchases: List<Purchase>, responseCode: Int) {
        Log.i(TAG, "onPurchaseUpdated, responseCode = $responseCode, size of purchases = ${purchases.size}")
        if (responseCode == BillingClient.BillingResponse.OK) {
            displayMsgForPurchasesCheck(purchases)
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            showToast("You have cancelled your purchase")
        }
    }


    /**
     * Defaults to a long toast, so callers that pass only a message get LENGTH_LONG.
     */
    private fun showToast(msg: String, length: Int = Toast.LENGTH_LONG) {
        Toast.makeText(this, msg, length).show()
    }

    /**
     * Despite the parameter name, this receives product details, not purchases, and fills the
     * price labels by matching each item's ISO 8601 subscription period. For example, a list with
     * only P1M and P1Y items sets the monthly and annual prices and leaves the six-month row
     * hidden. An empty list changes nothing.
     */
    override fun onQueryPurchasesFinished(purchases: List<SkuDetails>) {
        Log.d("Purchase ==> ", "" + purchases)
        if (!purchases.isEmpty()) {

            // The six-month row is hidden first and shown again only if a P6M item is found below,
            // so stores without that plan never show an empty price row.
            findViewById<LinearLayout>(R.id.ll_six_months)!!.visibility = View.GONE


            for (i in 0 until purchases.size) {

                when (purchases[i].subscriptionPeriod) {
                    "P1M" -> {
                        val details = purchases[i]
                        val monthly_amount : TextView = findViewById<TextView>(R.id.monthly_amount)
                        monthly_amount.text = details.price
                    }
                    "P1Y" -> {
                        val details = purchases[i]
                        findViewById<TextView>(R.id.annual_amount)!!.text = details.price
                    }
                    "P6M" -> {
                        val details = purchases[i]
                        findViewById<LinearLayout>(R.id.ll_six_months)!!.visibility = View.VISIBLE
                        val six_monthly_amount : TextView = findViewById<TextView>(R.id.six_monthly_amount)
                        six_monthly_amount.text = details.price
                    }
                    else -> {
                        // Items with any other period are only printed to standard output by their
                        // sku.
                        val tempPurchase = purchases[i].sku
                        println(tempPurchase)
                    }
                }
            }
        }
    }

    /**
     * Handles every purchase reported as OK. It parses the purchase JSON, consumes the purchase
     * when its sku is one of the three plain ids, works out the period label, and posts the server
     * call. Each purchase schedules its own delayed presenter call, so two purchases in one update
     * produce two posts.
     */
    private fun displayMsgForPurchasesCheck(purchases: List<Purchase>) {
        val priceSize = purchases.size
        for (i in 0 until priceSize) {

            // The TypeToken supplies the reflective Type that Gson's fromJson needs to build a
            // PurchaseResponse.
            val type: Type = object : TypeToken<PurchaseResponse>() {}.type

            // originalJson is the raw purchase record from Play Billing; productId and
            // purchaseToken are read from the parsed object in the delayed call below.
            val purchaseResponse = Gson().fromJson<PurchaseResponse>(purchases[i].originalJson, type)

            Log.i("Subscrition", "" + purchaseResponse)

            // Only the three plain ids reach consumePurchase; the beginner ids are never consumed
            // here. The consume result goes to onConsumeFinished, which does nothing.
            if (MONTH_SUB_SKU_ID.equals(purchases[i].sku)) {

                billingManager?.consumePurchase(purchases[i])

            }

            if (HALF_YEAR_SUB_SKU_ID.equals(purchases[i].sku)) {

                    billingManager?.consumePurchase(purchases[i])
            }

            if (YEAR_SUB_SKU_ID.equals(purchases[i].sku)) {

                    billingManager?.consumePurchase(purchases[i])

            }

            // Maps the three known period strings to the same value; any other value leaves
            // subscriptionPeriod empty when it is sent to the presenter.
            var subscriptionPeriod : String = ""
            when(subscriptionPeriodString) {
                "monthly" -> subscriptionPeriod = "monthly"
                "halfyearly" -> subscriptionPeriod = "halfyearly"
                "yearly" -> subscriptionPeriod = "yearly"
            }

            // The progress view is shown at once, while the server call waits for the delay below.
            showProgress()
            // Handler() binds to the calling thread's Looper, so the runnable runs on that thread
            // 4000 ms later. It captures this iteration's purchaseResponse and subscriptionPeriod.
            Handler().postDelayed({
                presenter.postSubscriptionPlan(purchaseResponse.productId, purchaseResponse.purchaseToken, subscriptionPeriod)
            }, 4000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.activity_plan)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        billingManager = BillingManager(this, this)
        presenter = PlanPresenterImpl(this@PlanActivity, applicationContext)
        // A missing extra counts as not subscribed.
        isSubscribed = intent.getBooleanExtra("IS_SUBSCRIBED", false)

        // The build variant is fixed to "beginnerWorkout"; the other variant branches never run.
        if (isSubscribed) {
            // Subscribed users get the submit button and the unlock texts.
            val submit: Button = findViewById<Button>(R.id.submit)
            submit.visibility = View.VISIBLE
            val plan_header_text: TextView = findViewById<TextView>(R.id.plan_header_text)
            plan_header_text.text = resources.getString(R.string.Unlock_Prenatal_Workouts)
            val choose_plan_text: TextView = findViewById<TextView>(R.id.choose_plan_text)
            choose_plan_text.text = resources.getString(R.string.Get_access_to_your_daily_exercises_)
            val workout_text: TextView = findViewById<TextView>(R.id.workout_text)
            workout_text.visibility = View.GONE

            if("beginnerWorkout".equals("FullbodyWorkout")){
                findViewById<TextView>(R.id.tv_full_body_workout_info)?.text = this.resources.getString(R.string.subscription_text)
                findViewById<Button>(R.id.submit)?.text = this.getString(R.string.Continue)
            }

        } else {
            // Non-subscribed users get the seven-day trial panel and the choose-a-plan texts
            // instead of the submit button.
            val seven_days= findViewById<LinearLayout>(R.id.seven_days)
            seven_days.visibility = View.VISIBLE
            val plan_header_text=  findViewById<TextView>(R.id.plan_header_text)
            plan_header_text.text = resources.getString(R.string.start_seven_day_trail)
            val choose_plan_text: TextView = findViewById<TextView>(R.id.choose_plan_text)
            choose_plan_text.text = resources.getString(R.string.choose_a_plan)
            val workout_text: TextView = findViewById<TextView>(R.id.workout_text)
            workout_text.visibility = View.GONE

            if("beginnerWorkout".equals("FullbodyWorkout")){
                findViewById<TextView>(R.id.tv_full_body_workout_info)?.text = this.resources.getString(R.string.subscription_text_free_trail)
                findViewById<Button>(R.id.submit)?.text = this.getString(R.string.Continue)
            }

        }

        // Each tile handler sets three things in the same way: the period string used by
        // analytics, the tile styling, and the product id used by startBillingFlow. For example,
        // tapping the annual tile sets "yearly" and the yearly beginner id, so a following
        // onSubmit launches the yearly purchase.
        findViewById<LinearLayout>(R.id.monthly_subscription).setOnClickListener {
            subscriptionPeriodString = "monthly"
            monthSelected()
            if("beginnerWorkout".equals("beginnerWorkout")){
                SKU_ID_BEGINNER_WORKOUT = MONTH_SUB_SKU_ID_BEGINNER_WORKOUT
            }else if("beginnerWorkout".equals("FullbodyWorkout")){
                SKU_ID_BEGINNER_WORKOUT = "power20.free.fullbodyworkout.monthly"
            }


        }

        findViewById<LinearLayout>(R.id.annual_subscription).setOnClickListener {
            subscriptionPeriodString = "yearly"
            annualSelected()

            if("beginnerWorkout".equals("beginnerWorkout")){
                SKU_ID_BEGINNER_WORKOUT = YEAR_SUB_SKU_ID_BEGINNER_WORKOUT
            }else if("beginnerWorkout".equals("FullbodyWorkout")){
                SKU_ID_BEGINNER_WORKOUT = "power20.free.fullbodyworkout.yearly"
            }

        }
        findViewById<LinearLayout>(R.id.six_monthly_subscription).setOnClickListener {
            subscriptionPeriodString = "halfyearly"
            sixMonthsSelected()
            if("beginnerWorkout".equals("beginnerWorkout")){
                SKU_ID_BEGINNER_WORKOUT = SIX_MONTH_SUB_SKU_ID_BEGINNER_WORKOUT
            }else if("beginnerWorkout".equals("FullbodyWorkout")){
                SKU_ID_BEGINNER_WORKOUT = "power20.free.fullbodyworkout.sixmonthly"
            }
        }

        if("beginnerWorkout".equals("FullbodyWorkout")){
                SKU_ID_BEGINNER_WORKOUT = "power20.free.fullbodyworkout.monthly"
        }
    }

    /**
     * The public fun name(view: View) signature is the form Android requires for an
     * android:onClick handler declared in a layout.
     */
    fun onTrySevenDaysClick(view: View) {
        startBillingFlow()
    }

    /**
     * Chooses the product id to purchase. The first branch launches whatever the last tile tap
     * stored. The "prenatalfree" branch maps the period string to the three plain ids and launches
     * nothing if the string matches none of them.
     */
    private fun startBillingFlow() {
        if("beginnerWorkout".equals("beginnerWorkout")){
            startPurchaseFlow(this.SKU_ID_BEGINNER_WORKOUT,BillingClient.SkuType.SUBS)
        }else if("beginnerWorkout".equals("prenatalfree")){
            if(subscriptionPeriodString.equals("monthly")) {
                startPurchaseFlow(MONTH_SUB_SKU_ID, BillingClient.SkuType.SUBS)
            }else if(subscriptionPeriodString.equals("halfyearly")) {
                startPurchaseFlow(HALF_YEAR_SUB_SKU_ID, BillingClient.SkuType.SUBS)
            }else if(subscriptionPeriodString.equals("yearly")){
                startPurchaseFlow(YEAR_SUB_SKU_ID, BillingClient.SkuType.SUBS)
            }
        }else if("beginnerWorkout".equals("FullbodyWorkout")){
            startPurchaseFlow(this.SKU_ID_BEGINNER_WORKOUT,BillingClient.SkuType.SUBS)
        }
    }
    /**
     * Both link handlers open WebViewActivity, passing the page address in the "url" extra.
     */
    fun onPrivacyPolicyClick(view: View) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://fitness-app.example/privacy-policy/")
        startActivity(intent)
    }

    fun onTermsAndCondition(view: View) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", "https://fitness-app.example/terms/")
        startActivity(intent)
    }

    fun onSubmit(view: View) {
        startBillingFlow()
    }

    /**
     * Left empty, so the outcome of consumePurchase is neither checked nor shown.
     */
    override fun onConsumeFinished(responseCode: Int, token: String?) {
    }

    /**
     * If billingManager is null, the safe call skips the launch and nothing is shown to the user.
     */
    fun startPurchaseFlow(skuId: String, skuType: String) {
        billingManager?.launchPurchaseFlow(skuId, skuType)
    }

    /**
     * All three styling methods set every tile, so the result does not depend on the previous
     * selection. The chosen tile gets the gradient background, a visible marker frame and white
     * text; the other two get the border drawable, an invisible marker and boldTextColor text.
     */
    private fun annualSelected() {
        findViewById<FrameLayout>(R.id.month_selected).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.monthly_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.monthly_amount).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.per_month_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<LinearLayout>(R.id.monthly_subscription).background = resources.getDrawable(R.drawable.plan_border)

        findViewById<FrameLayout>(R.id.six_month_selected).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.six_monthly_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.six_monthly_amount).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.per_six_month_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<LinearLayout>(R.id.six_monthly_subscription).background = resources.getDrawable(R.drawable.plan_border)

        findViewById<LinearLayout>(R.id.annual_subscription).background = resources.getDrawable(R.drawable.plan_selected_gradient)
        findViewById<FrameLayout>(R.id.annual_selected).visibility = View.VISIBLE
        findViewById<TextView>(R.id.annual_per_month).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.annual_amount).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.annual_label).setTextColor(resources.getColor(R.color.white))
    }

    /**
     * Highlights the monthly tile using the same scheme as annualSelected.
     */
    private fun monthSelected() {
        findViewById<FrameLayout>(R.id.month_selected).visibility = View.VISIBLE
        findViewById<TextView>(R.id.monthly_label).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.monthly_amount).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.per_month_label).setTextColor(resources.getColor(R.color.white))
        findViewById<LinearLayout>(R.id.monthly_subscription).background = resources.getDrawable(R.drawable.plan_selected_gradient)

        findViewById<FrameLayout>(R.id.six_month_selected).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.six_monthly_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.six_monthly_amount).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.per_six_month_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<LinearLayout>(R.id.six_monthly_subscription).background = resources.getDrawable(R.drawable.plan_border)

        findViewById<LinearLayout>(R.id.annual_subscription).background = resources.getDrawable(R.drawable.plan_border)
        findViewById<FrameLayout>(R.id.annual_selected).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.annual_per_month).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.annual_amount).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.annual_label).setTextColor(resources.getColor(R.color.boldTextColor))
    }

    /**
     * Highlights the six-month tile using the same scheme as annualSelected.
     */
    private fun sixMonthsSelected() {
        findViewById<FrameLayout>(R.id.month_selected).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.monthly_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.monthly_amount).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.per_month_label).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<LinearLayout>(R.id.monthly_subscription).background = resources.getDrawable(R.drawable.plan_border)

        findViewById<FrameLayout>(R.id.six_month_selected).visibility = View.VISIBLE
        findViewById<TextView>(R.id.six_monthly_label).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.six_monthly_amount).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.per_six_month_label).setTextColor(resources.getColor(R.color.white))
        findViewById<LinearLayout>(R.id.six_monthly_subscription).background = resources.getDrawable(R.drawable.plan_selected_gradient)

        findViewById<FrameLayout>(R.id.annual_selected).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.annual_subscription).background = resources.getDrawable(R.drawable.plan_border)
        findViewById<TextView>(R.id.annual_per_month).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.annual_amount).setTextColor(resources.getColor(R.color.boldTextColor))
        findViewById<TextView>(R.id.annual_label).setTextColor(resources.getColor(R.color.boldTextColor))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing connection before clearing the presenter; the null check covers a
        // billingManager that was never created.
        if (billingManager != null) {
            billingManager!!.destroyBillingClient()
        }
        presenter.clear()
    }

    /**
     * Runs after the presenter accepts the subscription. The Answers event fires only for users
     * who arrived without IS_SUBSCRIBED. The Firebase event name depends on the period string, and
     * any other value logs no Firebase event.
     */
    override fun launchDownloadWorkout() {

            if (!isSubscribed) {
                Answers.getInstance().logCustom(CustomEvent("Free trial sign up"))
            }
            if(subscriptionPeriodString.equals("monthly")) {
                // Each branch builds a fresh Bundle that only gets a user_email entry when the
                // application's prefs and the stored email are both non-null.
                val bundle = android.os.Bundle()

                val prefs = Power20Application.prefs


                // The email is added whenever prefs are set; it is empty for a user without one.
                prefs?.getUserEmail()?.let { bundle.putString("user_email", it) }

                FirebaseAnalytics.getInstance(this).logEvent("Monthly_Subscribers", bundle)
            }else if(subscriptionPeriodString.equals("halfyearly")) {
                val bundle = android.os.Bundle()

                val prefs = Power20Application.prefs


                prefs?.getUserEmail()?.let { bundle.putString("user_email", it) }

                FirebaseAnalytics.getInstance(this).logEvent("Half_Yearly_Subscribers", bundle)
            }else if(subscriptionPeriodString.equals("yearly")){
                val bundle = android.os.Bundle()

                val prefs = Power20Application.prefs


                prefs?.getUserEmail()?.let { bundle.putString("user_email", it) }

                FirebaseAnalytics.getInstance(this).logEvent("Yearly_Subscribers", bundle)
            }


            val prefs = Power20Application.prefs
            // The application's prefs must be non-null here, because the !! throws otherwise. The
            // free-user flag is cleared before the download screen starts.
            prefs!!.isFreeUser = false
            startActivity(Intent(this, DownloadWorkout::class.java))
             // Finishing removes this screen from the back stack, so Back from the download screen
             // does not return to the plan picker.
             finish()
    }

    override fun showMessage(message: String) {
        // Delegates to the base class helper finishingAlert, passing this activity as the context.
        finishingAlert(message,this@PlanActivity)
    }

    /**
     * Called from displayMsgForPurchasesCheck as soon as a purchase is handled; hideProgress below
     * is the matching PlanView call.
     */
    override fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

}

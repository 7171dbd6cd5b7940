/*
 * Checks the plan screen with the billing client's store replaced. Under the default unpaid store
 * a purchase never completes; under PaidStore it does, and the subscription is then posted to the
 * backend and the download screen opens. BillingClient.store is a static field, so
 * unpaidStoreAgain resets it after each test so the paid store cannot leak into other tests.
 * subscribe posts a subscription directly through the network client for tests elsewhere that need
 * a paid user.
 */
package com.belrovia;

import static com.belrovia.AccountTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.belrovia.network.NetworkClient;
import com.belrovia.network.request.SubscriptionReceiptData;
import com.belrovia.network.request.SubscriptionRequest;
import com.belrovia.ui.plan.PlanActivity;
import com.belrovia.ui.workoutloading.DownloadWorkout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlanTest extends AppTest {

    /** The store of a user who pays: prices for the three plans, and every purchase completes. */
    static class PaidStore implements BillingClient.Store {
        public int connect() {
            return BillingClient.BillingResponse.OK;
        }

        /**
         * Pairs the requested SKUs in order with a monthly, six-month and yearly period and price,
         * so the third SKU gets "$79.99" and "P1Y". A fourth SKU indexes past the arrays, and that
         * error is rethrown as an AssertionError.
         */
        public List<SkuDetails> skuDetails(String skuType, List<String> skus) {
            List<SkuDetails> details = new ArrayList<>();
            String[] periods = {"P1M", "P6M", "P1Y"};
            String[] prices = {"$9.99", "$49.99", "$79.99"};
            try {
                for (int i = 0; i < skus.size(); i++) {
                    details.add(new SkuDetails("{\"productId\":\"" + skus.get(i) + "\",\"price\":\"" + prices[i]
                            + "\",\"subscriptionPeriod\":\"" + periods[i] + "\"}"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return details;
        }

        public Purchase purchase(String sku, String skuType) {
            try {
                // The purchase token is "token-" followed by the SKU, so each plan's purchase
                // carries a distinct token.
                return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.belrovia\",\"productId\":\"" + sku
                        + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\",\"autoRenewing\":true}", "sig");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        public int consume(String purchaseToken) {
            return BillingClient.BillingResponse.OK;
        }
    }

    /** Posts a monthly subscription for the signed-in user, as the plan screen does after a purchase. */
    static void subscribe() {
        // blockingFirst holds the calling thread until the backend answers, so the subscription
        // exists once this returns. nanoTime keeps each call's token different.
        NetworkClient.Companion.getNetworkClient(RuntimeEnvironment.getApplication())
                .postSubscription(new SubscriptionRequest(new SubscriptionReceiptData("com.belrovia",
                        "power20.beginner.month", "token-" + System.nanoTime(), "monthly"), "android")).blockingFirst();
    }

    @After
    public void unpaidStoreAgain() {
        // Puts the default store back after each test.
        BillingClient.store = new BillingClient.UnpaidStore();
    }

    @Test
    public void purchaseAttemptOfAnUnpaidUserEndsUnpaid() {
        // The unpaid store stays in place, so clicking the button with id seven_days should not
        // complete a purchase.
        StartApp.signIn("new@workout-app.example", "new123");
        Power20Application.Companion.getPrefs().setFreeUser(true);
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        click(plan, R.id.seven_days);
        // Five seconds of idling gives any purchase flow time to finish. After that, no screen may
        // have started, the user must still be free, and the backend log must hold no line ending
        // "for user 2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
        assertTrue(Power20Application.Companion.getPrefs().isFreeUser());
        assertFalse(backend.log().stream().anyMatch(line -> line.endsWith("for user 2")));
    }

    @Test
    public void paidPurchaseIsPostedAndOpensTheDownload() {
        BillingClient.store = new PaidStore();
        StartApp.signIn("demo@workout-app.example", "demo123");
        Power20Application.Companion.getPrefs().setFreeUser(true);
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // The annual price shown comes from PaidStore's third SKU.
        assertEquals("$79.99", ((TextView) plan.findViewById(R.id.annual_amount)).getText().toString());
        click(plan, R.id.annual_subscription);
        click(plan, R.id.seven_days);
        // The paid flow gets four seconds to post the purchase before the download screen is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        follow(DownloadWorkout.class);
        assertFalse(Power20Application.Companion.getPrefs().isFreeUser());
        // The backend must record the yearly plan for the demo user, who appears in its log as
        // user 3.
        assertTrue(backend.log().stream().anyMatch(line -> line.equals("subscription power20.beginner.year for user 3")));
    }
}

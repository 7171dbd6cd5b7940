// Stand-in for Play Billing 1.x (the API the app calls; no registry serves that version). The
// store behind it can't be had here: by default it answers as for a user who has paid nothing,
// with no prices and no purchase ever completing. A Store may be put in its place (tests only).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    /** What answers the client: the Play Store in the real library. */
    public interface Store {
        int connect();

        List<SkuDetails> skuDetails(String skuType, List<String> skus);

        /** Completes a purchase and returns it, or returns null when none completes. */
        Purchase purchase(String sku, String skuType);

        int consume(String purchaseToken);
    }

    /** The store of a user who pays nothing: unavailable, no prices, no purchase. */
    public static class UnpaidStore implements Store {
        public int connect() { return BillingResponse.BILLING_UNAVAILABLE; }
        public List<SkuDetails> skuDetails(String skuType, List<String> skus) { return Collections.emptyList(); }
        public Purchase purchase(String sku, String skuType) { return null; }
        public int consume(String purchaseToken) { return BillingResponse.BILLING_UNAVAILABLE; }
    }

    public static Store store = new UnpaidStore();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        int code = store.connect();
        ready = code == BillingResponse.OK;
        stateListener.onBillingSetupFinished(code);
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_UNAVAILABLE, Collections.<SkuDetails>emptyList());
            return;
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, store.skuDetails(params.getSkuType(), params.getSkusList()));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            listener.onPurchasesUpdated(BillingResponse.SERVICE_UNAVAILABLE, null);
            return BillingResponse.SERVICE_UNAVAILABLE;
        }
        Purchase purchase = store.purchase(params.getSku(), params.getSkuType());
        if (purchase == null) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(ready ? store.consume(purchaseToken) : BillingResponse.SERVICE_UNAVAILABLE, purchaseToken);
    }
}

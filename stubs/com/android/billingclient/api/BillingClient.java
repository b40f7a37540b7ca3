// Stand-in for Google Play Billing's BillingClient (SkuDetails-era, 4.x/5.x API): unpaid by default,
// no products and no purchases; only a test's own call to BillingClient.StandIn may add them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(@NonNull BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
                                              @NonNull SkuDetailsResponseListener listener);

    @NonNull
    public abstract BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    public abstract void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                             @NonNull AcknowledgePurchaseResponseListener listener);

    public abstract void queryPurchasesAsync(@NonNull String skuType, @NonNull PurchasesResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. "
                        + "Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new StandInBillingClient(context, listener);
        }
    }

    /**
     * Test hook of the stand-in (not part of Play Billing; the app's main code never calls it).
     * The state is process-wide, like the Play Store account a real client talks to.
     */
    public static final class StandIn {
        static final Map<String, SkuDetails> products = new LinkedHashMap<>();
        /** Owned purchases by purchase token, with their SKU type in ownedTypes. */
        static final Map<String, Purchase> owned = new LinkedHashMap<>();
        static final Map<String, String> ownedTypes = new LinkedHashMap<>();
        static String nextOrderId;
        static String nextPurchaseToken;

        private StandIn() {
        }

        /** Offers a product; querySkuDetailsAsync then answers it when its sku and type are asked for. */
        public static synchronized void addProduct(String sku, String type, String price, long priceMicros,
                                                   String currency) {
            try {
                JSONObject json = new JSONObject()
                        .put("productId", sku)
                        .put("type", type)
                        .put("price", price)
                        .put("price_amount_micros", priceMicros)
                        .put("price_currency_code", currency)
                        .put("title", sku)
                        .put("description", "");
                products.put(sku, new SkuDetails(json.toString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * Makes the next launchBillingFlow succeed: the PurchasesUpdatedListener gets OK and one
         * Purchase (PURCHASED, not acknowledged) of the flow's SKU with this order id and token.
         */
        public static synchronized void setNextPurchase(String orderId, String purchaseToken) {
            nextOrderId = orderId;
            nextPurchaseToken = purchaseToken;
        }

        /** Adds an already owned purchase of the given SKU type; queryPurchasesAsync answers it. */
        public static synchronized void addPurchase(String skuType, Purchase purchase) {
            owned.put(purchase.getPurchaseToken(), purchase);
            ownedTypes.put(purchase.getPurchaseToken(), skuType);
        }

        /** Back to the unpaid default: no products, no purchases, no next purchase. */
        public static synchronized void clear() {
            products.clear();
            owned.clear();
            ownedTypes.clear();
            nextOrderId = null;
            nextPurchaseToken = null;
        }
    }
}

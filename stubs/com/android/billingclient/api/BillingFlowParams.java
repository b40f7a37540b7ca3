// Stand-in for Google Play Billing's BillingFlowParams: what launchBillingFlow should buy (SkuDetails era).
package com.android.billingclient.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class BillingFlowParams {
    private ArrayList<SkuDetails> skuDetailsList;
    private String obfuscatedAccountId;
    private SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /** Package-private: the SKU details the flow buys, read by the stand-in client. */
    ArrayList<SkuDetails> getSkuDetailsList() {
        return new ArrayList<>(skuDetailsList);
    }

    /** Package-private: read by the stand-in client. */
    String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /** Package-private: the replaced subscription's token, or null; read by the stand-in client. */
    String getOldSkuPurchaseToken() {
        return subscriptionUpdateParams == null ? null : subscriptionUpdateParams.oldSkuPurchaseToken;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProrationMode {
        int UNKNOWN_SUBSCRIPTION_UPGRADE_DOWNGRADE_POLICY = 0;
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
        int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
        int IMMEDIATE_WITHOUT_PRORATION = 3;
        int DEFERRED = 4;
        int IMMEDIATE_AND_CHARGE_FULL_PRICE = 5;
    }

    public static class Builder {
        private ArrayList<SkuDetails> skuDetailsList;
        private String obfuscatedAccountId;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        private Builder() {
        }

        @NonNull
        public Builder setSkuDetails(@NonNull SkuDetails skuDetails) {
            ArrayList<SkuDetails> list = new ArrayList<>();
            list.add(skuDetails);
            this.skuDetailsList = list;
            return this;
        }

        @NonNull
        public Builder setObfuscatedAccountId(@NonNull String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        @NonNull
        public Builder setSubscriptionUpdateParams(@NonNull SubscriptionUpdateParams params) {
            this.subscriptionUpdateParams = params;
            return this;
        }

        @NonNull
        public BillingFlowParams build() {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            if (skuDetailsList.contains(null)) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
            BillingFlowParams params = new BillingFlowParams();
            params.skuDetailsList = new ArrayList<>(skuDetailsList);
            params.obfuscatedAccountId = obfuscatedAccountId;
            params.subscriptionUpdateParams = subscriptionUpdateParams;
            return params;
        }
    }

    /** Replaces an existing subscription: the old purchase's token and the proration mode. */
    public static class SubscriptionUpdateParams {
        private String oldSkuPurchaseToken;
        private int replaceSkusProrationMode;

        private SubscriptionUpdateParams() {
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String oldSkuPurchaseToken;
            private int replaceSkusProrationMode;

            private Builder() {
            }

            @NonNull
            public Builder setOldSkuPurchaseToken(@NonNull String purchaseToken) {
                this.oldSkuPurchaseToken = purchaseToken;
                return this;
            }

            @NonNull
            public Builder setReplaceSkusProrationMode(@ProrationMode int replaceSkusProrationMode) {
                this.replaceSkusProrationMode = replaceSkusProrationMode;
                return this;
            }

            @NonNull
            public SubscriptionUpdateParams build() {
                if (TextUtils.isEmpty(oldSkuPurchaseToken)) {
                    throw new IllegalArgumentException(
                            "Old SKU purchase information(token/id) or original external transaction id must be provided.");
                }
                SubscriptionUpdateParams params = new SubscriptionUpdateParams();
                params.oldSkuPurchaseToken = oldSkuPurchaseToken;
                params.replaceSkusProrationMode = replaceSkusProrationMode;
                return params;
            }
        }
    }
}

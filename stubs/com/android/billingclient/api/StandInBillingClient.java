// Stand-in for Google Play Billing's internal client behind BillingClient.newBuilder(..).build():
// answers from BillingClient.StandIn's state (empty by default); every callback is posted to the main Looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StandInBillingClient extends BillingClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;
    private volatile boolean closed;

    StandInBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.purchasesUpdatedListener = listener;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    @Override
    public boolean isReady() {
        return connected && !closed;
    }

    @Override
    public void startConnection(@NonNull BillingClientStateListener listener) {
        // Unlike the library, no Play service is contacted: the posted task reports OK at once and
        // marks the client ready.
        mainHandler.post(() -> {
            if (closed) {
                listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Client was already closed and can't be reused. Please create another instance."));
            } else {
                connected = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    @Override
    public void endConnection() {
        connected = false;
        closed = true;
    }

    @Override
    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params, @NonNull SkuDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        // Answers only from StandIn.products: an entry counts when its type equals the requested
        // type and its id is listed, and unknown ids are simply left out.
        List<SkuDetails> found = new ArrayList<>();
        synchronized (StandIn.class) {
            for (SkuDetails details : StandIn.products.values()) {
                if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    @NonNull
    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            BillingResult notReady = disconnected();
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(notReady, null));
            return notReady;
        }
        // No purchase screen is shown: only the first SkuDetails is used, and a purchase is made
        // only when StandIn.nextPurchaseToken is set, which is then cleared so it serves one flow;
        // otherwise the listener gets USER_CANCELED.
        SkuDetails details = params.getSkuDetailsList().get(0);
        Purchase bought = null;
        synchronized (StandIn.class) {
            if (StandIn.nextPurchaseToken != null) {
                bought = newPurchase(details, StandIn.nextOrderId, StandIn.nextPurchaseToken,
                        params.getObfuscatedAccountId());
                String oldToken = params.getOldSkuPurchaseToken();
                if (oldToken != null) {
                    StandIn.owned.remove(oldToken);
                    StandIn.ownedTypes.remove(oldToken);
                }
                StandIn.owned.put(bought.getPurchaseToken(), bought);
                StandIn.ownedTypes.put(bought.getPurchaseToken(), details.getType());
                StandIn.nextOrderId = null;
                StandIn.nextPurchaseToken = null;
            }
        }
        if (bought == null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The user canceled the purchase flow."), null));
        } else {
            List<Purchase> purchases = Collections.singletonList(bought);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    private Purchase newPurchase(SkuDetails details, String orderId, String token, String accountId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId == null ? "" : orderId)
                    .put("packageName", packageName)
                    .put("productId", details.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("autoRenewing", SkuType.SUBS.equals(details.getType()))
                    .put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        BillingResult answer;
        synchronized (StandIn.class) {
            // Acknowledging only flips acknowledged to true in the stored JSON; a token missing
            // from StandIn.owned gives ITEM_NOT_OWNED.
            Purchase purchase = StandIn.owned.get(params.getPurchaseToken());
            if (purchase == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
            } else {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    StandIn.owned.put(params.getPurchaseToken(), new Purchase(json.toString(), purchase.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answer = result(BillingResponseCode.OK, "");
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    @Override
    public void queryPurchasesAsync(@NonNull String skuType, @NonNull PurchasesResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> found = new ArrayList<>();
        synchronized (StandIn.class) {
            // Returns the owned purchases whose type, recorded at purchase time, equals skuType.
            for (Map.Entry<String, Purchase> entry : StandIn.owned.entrySet()) {
                if (skuType.equals(StandIn.ownedTypes.get(entry.getKey()))) {
                    found.add(entry.getValue());
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found));
    }
}

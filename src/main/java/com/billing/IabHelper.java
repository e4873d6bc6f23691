package com.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * One connection to the store's billing service for the paid unban: it loads the unban's price,
 * launches its purchase flow, hands paid and pending purchases to the screen and consumes a
 * purchase once the server has lifted the ban. The store's answers arrive on the main thread.
 */
public final class IabHelper implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Log tag only; the store's own results come back as BillingResult and are logged with it.
     */
    private static final String TAG = "IabHelper";
    /** The store's id of the one-time unban product (one of app.config.ReservedCodes). */
    public static final String UNBAN_PRODUCT_ID = "videochat_unban";

    /**
     * Built once with this object as its purchase listener. After endConnection, the disposed flag
     * keeps launchUnbanPurchase from opening a new connection.
     */
    private final BillingClient billingClient;
    private final IabApiInterface listener;
    /**
     * Set only when the store describes the unban with a one-time offer. It is cleared on
     * disconnect, so a purchase is not launched with details from a dropped connection.
     */
    private ProductDetails unbanProductDetails;
    /** Why the unban cannot be bought now; null while the first connection is still being made. */
    private BillingResult unavailableResult;
    private boolean disposed;

    public IabHelper(Context context, IabApiInterface listener) {
        this.listener = listener;
        // Enabling pending one-time purchases lets the store return purchases in PENDING state.
        // handlePurchases reports those through pendingPurchase instead of unbanning.
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public void startSetup() {
        // The answer comes to onBillingSetupFinished. launchUnbanPurchase calls startConnection
        // again after a failure or a disconnect.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // After a failed setup neither the product nor the purchases are queried. The reason is
        // kept so that the next purchase attempt reports it and reconnects.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "billing setup failed: " + billingResult);
            unavailableResult = billingResult;
            return;
        }
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(UNBAN_PRODUCT_ID)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // The product query and the purchase query run side by side, and their answers may come in
        // either order.
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (result, productDetailsList) -> handleProductDetailsResponse(this, result, productDetailsList));
        // Purchases paid while the app was away are handed on as soon as the store answers.
        queryPurchases(listener);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Clearing the details makes the next purchase attempt report SERVICE_DISCONNECTED and
        // reconnect, instead of using the old details.
        unbanProductDetails = null;
        unavailableResult = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("Billing service disconnected")
                .build();
    }

    /** The price is reported once the store has described the unban product. */
    public static void handleProductDetailsResponse(IabHelper iabHelper, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // A non-OK answer is kept as it is. An OK answer without a matching product that has a
        // one-time offer becomes ITEM_UNAVAILABLE, so unavailableResult holds a reason either way.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (ProductDetails productDetails : productDetailsList) {
                ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
                // A product without a one-time offer is passed over, since there is no price to
                // show for it.
                if (UNBAN_PRODUCT_ID.equals(productDetails.getProductId()) && offer != null) {
                    iabHelper.unbanProductDetails = productDetails;
                    iabHelper.listener.unbanPrice(offer.getFormattedPrice());
                    // The first matching entry wins; any later one is ignored.
                    return;
                }
            }
            billingResult = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .setDebugMessage("The store does not sell " + UNBAN_PRODUCT_ID)
                    .build();
        }
        Log.d(TAG, "unban product unavailable: " + billingResult);
        iabHelper.unavailableResult = billingResult;
    }

    /**
     * The ban id travels with the purchase as its obfuscated account id. Without the store or the
     * product the purchase fails at once with the reason, and the connection is tried again for
     * the next attempt.
     */
    public void launchUnbanPurchase(Activity activity, String banId) {
        // Read once, so the null check and the launch use the same details.
        ProductDetails productDetails = unbanProductDetails;
        if (productDetails == null) {
            BillingResult reason = unavailableResult;
            // A null reason means the first connection has not answered yet. No second connection
            // is started while that one is pending.
            if (reason == null) {
                reason = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
                        .setDebugMessage("Billing is still connecting")
                        .build();
            } else if (!disposed && !billingClient.isReady()) {
                // Cleared before reconnecting, so a second tap before the answer reports "still
                // connecting" instead of starting yet another connection.
                unavailableResult = null;
                billingClient.startConnection(this);
            }
            // The attempt fails even while a reconnection starts; the user has to try again once
            // the details arrive.
            listener.purchaseFailed(reason);
            return;
        }
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .setObfuscatedAccountId(banId)
                .build());
        // Only the launch itself is checked here. The outcome of the flow, including a cancel,
        // comes to onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.purchaseFailed(result);
        }
    }

    /** The result of the purchase flow. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel, an error, and an OK without a list all go to purchaseFailed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(listener, purchases);
        } else {
            listener.purchaseFailed(billingResult);
        }
    }

    /** Owned purchases not yet consumed, i.e. paid unbans the server has not confirmed yet. */
    public void queryPurchases(IabApiInterface iabApiInterface) {
        // Without a ready connection nothing is queried and nothing is reported.
        // onBillingSetupFinished queries again after each successful setup.
        if (!billingClient.isReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> onPurchasesQueried(this, iabApiInterface, result, purchases));
    }

    public static void onPurchasesQueried(IabHelper iabHelper, IabApiInterface iabApiInterface, BillingResult billingResult, List<Purchase> purchases) {
        // A failed query is only logged. The purchases stay owned and come back with the next
        // query.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchases(iabApiInterface, purchases);
        } else {
            Log.d(TAG, "purchase query failed: " + billingResult);
        }
    }

    /** Only paid unban purchases go on to the unban; those awaiting payment are reported as pending. */
    private static void handlePurchases(IabApiInterface iabApiInterface, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Purchases of other products are skipped. A purchase listing several products still
            // counts when the unban is among them.
            if (purchase == null || !purchase.getProducts().contains(UNBAN_PRODUCT_ID)) {
                continue;
            }
            // A purchase in neither state, such as UNSPECIFIED_STATE, is not reported at all.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                iabApiInterface.unbanPurchased(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                iabApiInterface.pendingPurchase(purchase);
            }
        }
    }

    /** Acknowledges the purchase, then consumes it so that the unban can be bought again. */
    public void consumeAndAcknowledge(Purchase purchase) {
        // An acknowledged purchase skips the acknowledge call and goes straight to consumption.
        if (purchase.isAcknowledged()) {
            consume(purchase);
            return;
        }
        // Consumption waits for a successful acknowledgement. If the acknowledgement fails, the
        // purchase stays owned and a later query hands it on again.
        billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                result -> onPurchaseAcknowledged(this, purchase, result));
    }

    public static void onPurchaseAcknowledged(IabHelper iabHelper, Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            iabHelper.consume(purchase);
        } else {
            // It stays owned, and the next purchase query hands it on again.
            Log.d(TAG, "acknowledge failed: " + billingResult);
        }
    }

    private void consume(Purchase purchase) {
        // The result is only logged. A failed consume leaves the purchase owned, so a later query
        // can hand the same purchase to unbanPurchased again.
        billingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, purchaseToken) -> Log.d(TAG, "consume " + purchaseToken + ": " + result));
    }

    public void endConnection() {
        // Set before ending, so that a purchase attempt after this does not reconnect.
        disposed = true;
        billingClient.endConnection();
    }
}

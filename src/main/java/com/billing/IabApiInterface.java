package com.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * What the in-app billing connection reports to its screen: a purchase still waiting for payment,
 * a billing request that failed (the result's response code tells why), the formatted price of
 * the unban, and a paid unban purchase that still has to be confirmed by the server.
 */
public interface IabApiInterface {
    void pendingPurchase(Purchase purchase);

    void purchaseFailed(BillingResult billingResult);

    void unbanPrice(String price);

    /**
     * It is consumed only once the server has lifted the ban, through
     * IabApi.consumeAndAcknowledge.
     */
    void unbanPurchased(Purchase purchase);
}

package com.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

/**
 * The app's one in-app billing connection. The screen opens it with its IabApiInterface and ends
 * it when it is destroyed; the other calls do nothing while no connection is open.
 */
public final class IabApi {
    private static IabApi shared;
    private IabHelper iabHelper;
    private IabApiInterface iabApiInterface;

    private IabApi() {
    }

    /**
     * Synchronized, so threads racing on the first call still get one instance; the other methods
     * are not synchronized.
     */
    public static synchronized IabApi shared() {
        if (shared == null) {
            shared = new IabApi();
        }
        return shared;
    }

    /**
     * @throws IllegalStateException when a connection is already open (endConnection was not
     * called since the last one)
     */
    public void initInAppBillingConnection(Activity activity, IabApiInterface iabApiInterface) {
        // An open connection is refused rather than replaced, so the earlier helper is never left
        // without endConnection.
        if (this.iabHelper != null) {
            throw new IllegalStateException("In-app billing connection is already open");
        }
        this.iabApiInterface = iabApiInterface;
        // The application context keeps the helper from holding the activity after the screen is
        // destroyed.
        this.iabHelper = new IabHelper(activity.getApplicationContext(), iabApiInterface);
        this.iabHelper.startSetup();
    }

    public void purchaseUnban(Activity activity, String banId) {
        if (iabHelper != null) {
            iabHelper.launchUnbanPurchase(activity, banId);
        }
    }

    /** Called once the server has lifted the ban the purchase paid for. */
    public void consumeAndAcknowledge(Purchase purchase) {
        if (iabHelper != null) {
            iabHelper.consumeAndAcknowledge(purchase);
        }
    }

    /**
     * After "item already owned": the owned unban is looked up again, so that it goes to the
     * server's unban and is consumed once the server confirms it.
     */
    public void consumeInventoryIfNeedAgain() {
        queryPurchases();
    }

    public void queryPurchases() {
        if (iabHelper != null) {
            // Results go to the interface given when the connection was opened.
            iabHelper.queryPurchases(iabApiInterface);
        }
    }

    public void endConnection() {
        if (iabHelper != null) {
            iabHelper.endConnection();
        }
        // Cleared even when nothing was open, so the next initInAppBillingConnection can always
        // open a new one.
        iabHelper = null;
        iabApiInterface = null;
    }
}

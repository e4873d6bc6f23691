/*
 * Checks how the billing wrapper reports to its screen contract under Robolectric, where no Play
 * store answers. A recording Screen collects each callback in lists, so each test can assert which
 * purchases were reported as paid or pending and which results as failures. The first test drives
 * the shared IabApi singleton through connect, buy and query. The second feeds hand-built Purchase
 * objects straight into an IabHelper's update and query callbacks. The shared connection is ended
 * after each test so the next one connects from scratch.
 */
package com.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabApiTest {
    /** What the screen would be told. */
    static final class Screen implements IabApiInterface {
        /**
         * Each list keeps callbacks in arrival order, so tests compare whole sequences, duplicates
         * included.
         */
        final List<Purchase> pending = new ArrayList<>();
        final List<Purchase> purchased = new ArrayList<>();
        final List<BillingResult> failed = new ArrayList<>();
        final List<String> prices = new ArrayList<>();

        @Override public void pendingPurchase(Purchase purchase) { pending.add(purchase); }
        @Override public void purchaseFailed(BillingResult billingResult) { failed.add(billingResult); }
        @Override public void unbanPrice(String price) { prices.add(price); }
        @Override public void unbanPurchased(Purchase purchase) { purchased.add(purchase); }
    }

    /**
     * Taken through setup so the activity is created and resumed before the purchase flow receives
     * it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void endConnection() {
        // The singleton outlives each test, so its connection is ended here before the next test
        // connects again.
        IabApi.shared().endConnection();
    }

    /**
     * Builds a Purchase from the JSON the billing library parses, varying only product, state and
     * token; the tests pass 0 for a paid purchase and 4 for a waiting one.
     */
    private static Purchase purchase(String product, int state, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"mini.video.chat\",\"productId\":\"" + product
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"42\",\"acknowledged\":false}", "signature");
    }

    @Test
    public void withoutTheStoreTheUnbanPurchaseFailsAndNothingIsPaid() throws Exception {
        Screen screen = new Screen();
        IabApi.shared().initInAppBillingConnection(activity, screen);
        // A second connect while the first is still held is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> IabApi.shared().initInAppBillingConnection(activity, screen));
        // Runs what the connection queued on the main looper before the purchase is attempted.
        shadowOf(Looper.getMainLooper()).idle();

        IabApi.shared().purchaseUnban(activity, "42");
        IabApi.shared().queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();

        // The purchase attempt and the query together yield exactly one failure with
        // BILLING_UNAVAILABLE, and no price, purchase or pending item reaches the screen.
        assertEquals(1, screen.failed.size());
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, screen.failed.get(0).getResponseCode());
        assertTrue(screen.prices.isEmpty());
        assertTrue(screen.purchased.isEmpty());
        assertTrue(screen.pending.isEmpty());
    }

    @Test
    public void onlyAPaidUnbanReachesTheUnban() throws Exception {
        Screen screen = new Screen();
        // The unban product in states 0 and 4, plus a paid purchase of another product that must
        // reach nothing.
        Purchase paid = purchase(IabHelper.UNBAN_PRODUCT_ID, 0, "paid");
        Purchase waiting = purchase(IabHelper.UNBAN_PRODUCT_ID, 4, "waiting");
        Purchase other = purchase("viplounge", 0, "other");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        IabHelper helper = new IabHelper(activity, screen);

        // a finished purchase flow, then purchases found again by a query
        helper.onPurchasesUpdated(ok, Arrays.asList(paid, waiting, other));
        // The query path is static and is given the helper and screen explicitly; the null entry
        // checks that a list holding a null purchase is tolerated.
        IabHelper.onPurchasesQueried(helper, screen, ok, Arrays.asList(paid, null));
        BillingResult cancelled = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build();
        // A cancelled flow with a null purchase list reaches the screen only as a failure.
        helper.onPurchasesUpdated(cancelled, null);

        // paid appears twice, once from the update and once from the query; waiting only becomes
        // pending; other and the null entry produce no callback.
        assertEquals(Arrays.asList(paid, paid), screen.purchased);
        assertEquals(Arrays.asList(waiting), screen.pending);
        assertEquals(Arrays.asList(cancelled), screen.failed);
    }
}

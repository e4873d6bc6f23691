/*
 * Checks that the Firebase, Facebook and VK SDKs start from the manifest's content providers under
 * AppTestRunner. It then calls each analytics and error helper once, so the test fails if any of
 * them throws.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.vk.api.sdk.VK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import mini.video.chat.AppTestRunner;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class FirebaseAnalitycsUtilsTest {
    @Test
    public void theServicesStartFromTheManifestAndTakeTheEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FirebaseApp.getInstance throws when no default app exists, so reaching this assert shows
        // FirebaseInitProvider ran before the test body.
        assertEquals("mini-video-chat-local", FirebaseApp.getInstance().getOptions().getProjectId());
        assertTrue(FacebookSdk.isInitialized());
        AppEventsLogger.activateApp(app);
        assertEquals(1, VK.getAppId(app));

        ErrorHelper.INSTANCE.recordException(new RuntimeException("test"));
        FirebaseAnalitycsUtils.INSTANCE.initiatePurchase(app);
        FirebaseAnalitycsUtils.INSTANCE.failPurchase(app);
        // A null country code must be accepted without throwing.
        FirebaseAnalitycsUtils.INSTANCE.updateRevenueByCountryCode(null);
        // The purchase is parsed from its JSON with "s" as its signature and sets only the order
        // id, product id and token.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"videochat_unban\",\"purchaseToken\":\"t\"}", "s");
        FirebaseAnalitycsUtils.INSTANCE.maybeDetectBrokenPurchase(purchase, null);
        FirebaseAnalitycsUtils.INSTANCE.maybeDetectLoginBrokenState("{}", new JSONObject("{\"UserId\":\"1\"}"));
    }
}

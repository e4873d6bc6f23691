/*
 * Calls two of the app's HTTP APIs against a local AppServer started before each test, with
 * NetworkManager set up on the plain Robolectric application. One test downloads the bad-word
 * list, feeds it to ExplicitWordsDataSource, and checks that a listed word is caught and ordinary
 * text is not. The other sends an unban request with a purchase and reads the server's refusal.
 * Results arrive on callbacks, so each test keeps them in one-element arrays while AppServer.await
 * polls until they come.
 */
package com.telbelia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import backend.AppServer;
import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.model.commonModels.ExcplicitWords;
import com.model.commonModels.GenericModelHandler;
import com.utils.ExplicitWordsDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// MainApplication.onCreate stops at the Facebook SDK, which is not initialised here
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class HttpApisTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        AppServer.start(context);
        NetworkManager.shared().start(context); // as MainApplication does
    }

    @Test
    public void badWordsAreDownloadedDecodedAndCatchAWord() throws Exception {
        String[] errors = {null};
        ExcplicitWords.shared().getBadWords(new GenericModelHandler() {
            @Override
            public void success(String[] words) {
                ExplicitWordsDataSource.INSTANCE.setupExplicitWordRegulars(words);
            }

            @Override
            public void failure(String errMsg) {
                errors[0] = errMsg;
            }
        });
        // The wait ends on either a failure message or the moment the loaded list catches a word,
        // so a failed download also ends it.
        AppServer.await(() -> errors[0] != null || ExplicitWordsDataSource.INSTANCE.isExplicitText("what the fuck"));
        assertEquals(null, errors[0]);
        assertFalse(ExplicitWordsDataSource.INSTANCE.isExplicitText("hello there"));
    }

    @Test
    public void unbanRequestCarriesBanIdAndPurchaseTokenToTheUnbanRoute() throws Exception {
        VolleyError[] failure = {null};
        // 424242 is the ban id, and the purchase JSON holds only a purchase token; the server's
        // reply shows that both reached the unban route.
        UnbanApi.shared().unbanUserWithPurchase(new Purchase("{\"purchaseToken\":\"token-1\"}", "signature"), 424242L, new NetworkManagerHandler() {
            @Override
            public void failure(VolleyError error) {
                failure[0] = error;
            }

            @Override
            public void success(StringResponse response) {
            }
        });
        AppServer.await(() -> failure[0] != null);
        // read and refused by the server as an unknown ban (a body without banId or token gives 422)
        assertEquals(404, failure[0].networkResponse.statusCode);
        assertTrue(new String(failure[0].networkResponse.data).contains("unknown ban 424242"));
    }
}

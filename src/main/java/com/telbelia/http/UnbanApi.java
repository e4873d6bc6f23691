/*
 * Singleton that builds a JSON body from the ban id and the purchase token and posts it through
 * NetworkManager's queue. The reply text or the Volley error goes to the handler.
 * NetworkManager.start must have run before any call.
 */
package com.telbelia.http;

import com.android.billingclient.api.Purchase;
import com.android.volley.Request;
import com.services.FirebaseRemoteConfigService;
import com.utils.JsonDecoder;

import java.util.HashMap;
import java.util.Map;

/** Lifts a ban paid for with an in-app purchase: POST {unbanURL}/unbans/android. */
public class UnbanApi extends NetworkManager {
    private static UnbanApi instance;

    public static synchronized UnbanApi shared() {
        if (instance == null) {
            instance = new UnbanApi();
        }
        return instance;
    }

    public void unbanUserWithPurchase(Purchase purchase, long banId, NetworkManagerHandler handler) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("banId", banId);
        parameters.put("purchaseToken", purchase.getPurchaseToken());
        // The base URL is read from remote config on each call, and the path is appended to it.
        String url = FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig().getUnbanURL() + "/unbans/android";
        sendRequest(Request.Method.POST, url, JsonDecoder.INSTANCE.decodeWithoutHTMLEscaping(parameters), handler);
    }
}

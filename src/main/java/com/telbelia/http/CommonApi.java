/*
 * Lazily created singleton whose one method sends a GET with no body through the queue inherited
 * from NetworkManager. The URL is read from remote config at each call, and NetworkManager.start
 * must have run first.
 */
package com.telbelia.http;

import com.android.volley.Request;
import com.services.FirebaseRemoteConfigService;

/** Common downloads: the explicit-word list (ExplicitWordsData JSON) from {badWordsURL}. */
public class CommonApi extends NetworkManager {
    private static CommonApi instance;

    public static synchronized CommonApi shared() {
        if (instance == null) {
            instance = new CommonApi();
        }
        return instance;
    }

    public void getBadWords(NetworkManagerHandler handler) {
        sendRequest(Request.Method.GET, FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig().getBadWordsURL(), null, handler);
    }
}

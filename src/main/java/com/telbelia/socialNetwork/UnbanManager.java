/*
 * Serializes the parameter map to JSON without HTML escaping and posts it to the remote-config
 * unban base URL plus "/unbans/android", reporting through the callback.
 */
package com.telbelia.socialNetwork;

import com.services.FirebaseRemoteConfigService;
import com.utils.JsonDecoder;

import java.util.Map;

import callbacks.ResponseCallback;

public final class UnbanManager extends ApiHandler {
    public final void unban(Map<String, ? extends Object> parameters, ResponseCallback response) {
        String json = JsonDecoder.INSTANCE.decodeWithoutHTMLEscaping(parameters);
        makePostUrlRequest(FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig().getUnbanURL() + "/unbans/android", json, response);
    }
}

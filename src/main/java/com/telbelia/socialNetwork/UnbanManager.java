package com.telbelia.socialNetwork;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;
import com.services.FirebaseRemoteConfigService;
import com.utils.JsonDecoder;

import java.util.Map;

import callbacks.ResponseCallback;

@StabilityInferred(parameters = 0)
public final class UnbanManager extends ApiHandler {
    public static final int $stable = 0;

    public final void unban(Map<String, ? extends Object> parameters, ResponseCallback response) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        Intrinsics.checkNotNullParameter(response, "response");
        String json = JsonDecoder.INSTANCE.decodeWithoutHTMLEscaping(parameters);
        makePostUrlRequest(FirebaseRemoteConfigService.INSTANCE.getFirebaseRemoteConfigModel().getUrlConfig().getUnbanURL() + "/unbans/android", json, response);
    }
}

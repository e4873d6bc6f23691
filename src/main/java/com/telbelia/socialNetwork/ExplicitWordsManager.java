package com.telbelia.socialNetwork;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;

import callbacks.ResponseCallback;

@StabilityInferred(parameters = 0)
public final class ExplicitWordsManager extends ApiHandler {
    public static final int $stable = 0;

    public final void downloadRegularExpressions(String url, ResponseCallback response) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(response, "response");
        makeRequest(url, response);
    }
}

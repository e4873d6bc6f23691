package com.telbelia.socialNetwork;

import androidx.compose.runtime.internal.StabilityInferred;

import com.bumptech.glide.c;

import callbacks.ResponseCallback;

@StabilityInferred(parameters = 0)
public final class ExplicitWordsManager extends ApiHandler {
    public static final int $stable = 0;

    public final void downloadRegularExpressions(String url, ResponseCallback response) {
        c.q(url, "url");
        c.q(response, "response");
        makeRequest(url, response);
    }
}

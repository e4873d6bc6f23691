package com.telbelia.socialNetwork;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;
import com.telbelia.translation.TranslationApi;

import callbacks.TranslationCallback;

@StabilityInferred(parameters = 0)
public final class TranslationManager implements TranslationApi {
    public static final int $stable = 0;

    @Override
    public void translate(String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
        TranslationApi.DefaultImpls.translate(this, url, data, authorizationHTTPHeader, timeoutSeconds, response);
    }

    public final void translateText(String url, String data, String header, long timeoutSeconds, TranslationCallback response) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(header, "header");
        Intrinsics.checkNotNullParameter(response, "response");
        translate(url, data, header, timeoutSeconds, response);
    }

    @Override
    public void makeRequest(String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
        TranslationApi.DefaultImpls.makeRequest(this, url, data, authorizationHTTPHeader, timeoutSeconds, response);
    }
}

package com.telbelia.translation;

import kotlin.jvm.internal.Intrinsics;

import callbacks.TranslationCallback;

public interface TranslationApi extends TranslationAPIHandler {
    void translate(String url, String data, String header, long timeoutSeconds, TranslationCallback response);

    final class DefaultImpls {
        public static void translate(TranslationApi api, String url, String data, String header, long timeoutSeconds, TranslationCallback response) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(header, "header");
            Intrinsics.checkNotNullParameter(response, "response");
            api.makeRequest(url, data, header, timeoutSeconds, response);
        }

        public static void makeRequest(TranslationApi api, String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(authorizationHTTPHeader, "authorizationHTTPHeader");
            Intrinsics.checkNotNullParameter(response, "response");
            TranslationAPIHandler.DefaultImpls.makeRequest(api, url, data, authorizationHTTPHeader, timeoutSeconds, response);
        }
    }
}

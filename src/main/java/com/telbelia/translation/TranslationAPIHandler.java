package com.telbelia.translation;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import callbacks.TranslationCallback;

public interface TranslationAPIHandler {

    void makeRequest(String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response);

    final class DefaultImpls {

        public static void makeRequest(TranslationAPIHandler handler, String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(authorizationHTTPHeader, "authorizationHTTPHeader");
            Intrinsics.checkNotNullParameter(response, "response");
            OkHttpClient okHttpClient = new OkHttpClient.Builder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
            RequestBody create = RequestBody.Companion.create(data, MediaType.Companion.parse("application/json; charset=utf-8"));
            okHttpClient.newCall(new Request.Builder().header("Authorization", authorizationHTTPHeader).url(url).post(create).build()).enqueue(new TranslationAPIHandler$DefaultImpls$1(response));
        }
    }
}

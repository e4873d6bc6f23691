package com.telbelia.translation;

import com.bumptech.glide.c;

import callbacks.TranslationCallback;

public interface TranslationApi extends TranslationAPIHandler {
    void translate(String url, String data, String header, long timeoutSeconds, TranslationCallback response);

    final class DefaultImpls {
        public static void translate(TranslationApi api, String url, String data, String header, long timeoutSeconds, TranslationCallback response) {
            c.q(url, "url");
            c.q(data, "data");
            c.q(header, "header");
            c.q(response, "response");
            api.makeRequest(url, data, header, timeoutSeconds, response);
        }

        public static void makeRequest(TranslationApi api, String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
            c.q(url, "url");
            c.q(data, "data");
            c.q(authorizationHTTPHeader, "authorizationHTTPHeader");
            c.q(response, "response");
            TranslationAPIHandler.DefaultImpls.makeRequest(api, url, data, authorizationHTTPHeader, timeoutSeconds, response);
        }
    }
}

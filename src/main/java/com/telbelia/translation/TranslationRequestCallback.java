package com.telbelia.translation;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import callbacks.TranslationCallback;

/**
 * The OkHttp callback of a translation request (TranslationAPIHandler.makeRequest): the reply body
 * or the error goes to the TranslationCallback on the main looper.
 */
public final class TranslationRequestCallback implements Callback {
    final TranslationCallback callback;

    public TranslationRequestCallback(TranslationCallback callback) {
        this.callback = callback;
    }

    private static void dispatchFailure(TranslationCallback callback, IOException e) {
        callback.invoke(null, e);
    }

    private static void dispatchResponse(Response response, String body, TranslationCallback callback) {
        // A non-success status is an error, even when a body was read.
        if (!response.isSuccessful()) {
            callback.invoke(null, new IOException("ERROR! " + response));
            return;
        }
        if (body != null) {
            callback.invoke(body, null);
        } else {
            callback.invoke(null, new IOException("ERROR! Null response body"));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls back on its own thread. Results move to the main looper before the callback
        // runs.
        new Handler(Looper.getMainLooper()).post(() -> dispatchFailure(this.callback, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is read here, on OkHttp's thread, not on the main looper; a failed read is a failure
        String body;
        try {
            ResponseBody responseBody = response.body();
            // string() reads the whole body and closes it, so the body can be read only once.
            body = responseBody != null ? responseBody.string() : null;
        } catch (IOException e) {
            // Goes through onFailure, so a failed read also reaches the callback on the main
            // looper.
            onFailure(call, e);
            return;
        }
        // On the main thread, only the status of the response is used, because its body is already
        // consumed.
        new Handler(Looper.getMainLooper()).post(() -> dispatchResponse(response, body, this.callback));
    }
}

package com.telbelia.translation;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import callbacks.TranslationCallback;

public final class TranslationAPIHandler$DefaultImpls$1 implements Callback {
    final TranslationCallback $response;

    public TranslationAPIHandler$DefaultImpls$1(TranslationCallback response) {
        this.$response = response;
    }

    private static final void onFailure$lambda$0(TranslationCallback $response, IOException $e) {
        Intrinsics.checkNotNullParameter($response, "$response");
        Intrinsics.checkNotNullParameter($e, "$e");
        $response.invoke(null, $e);
    }

    private static final void onResponse$lambda$1(Response $response, String body, TranslationCallback $response$1) {
        Intrinsics.checkNotNullParameter($response, "$response");
        Intrinsics.checkNotNullParameter($response$1, "$response$1");
        if (!$response.isSuccessful()) {
            $response$1.invoke(null, new IOException("ERROR! " + $response));
            return;
        }
        if (body != null) {
            $response$1.invoke(body, null);
        } else {
            $response$1.invoke(null, new IOException("ERROR! Null response body"));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        new Handler(Looper.getMainLooper()).post(() -> onFailure$lambda$0(this.$response, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The body is read here, on OkHttp's thread, not on the main looper; a failed read is a failure
        String body;
        try {
            ResponseBody responseBody = response.body();
            body = responseBody != null ? responseBody.string() : null;
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> onResponse$lambda$1(response, body, this.$response));
    }
}

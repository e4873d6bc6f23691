package com.telbelia.translation;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.c;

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
        c.q($response, "$response");
        c.q($e, "$e");
        $response.invoke(null, $e);
    }

    private static final void onResponse$lambda$1(Response $response, TranslationCallback $response$1) throws IOException {
        c.q($response, "$response");
        c.q($response$1, "$response$1");
        if (!$response.isSuccessful()) {
            $response$1.invoke(null, new IOException("ERROR! " + $response));
            return;
        }
        ResponseBody responseBody = $response.body();
        if (responseBody != null) {
            $response$1.invoke(responseBody.string(), null);
        } else {
            $response$1.invoke(null, new IOException("ERROR! Null response body"));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        c.q(call, "call");
        c.q(e, "e");
        new Handler(Looper.getMainLooper()).post(() -> onFailure$lambda$0(this.$response, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        c.q(call, "call");
        c.q(response, "response");
        new Handler(Looper.getMainLooper()).post(() -> {
            // Reading the body may fail; a Runnable cannot throw checked exceptions, so it escapes unchecked
            try {
                onResponse$lambda$1(response, this.$response);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        });
    }
}

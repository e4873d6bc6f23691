package com.telbelia.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Owner of the app's Volley request queue, started once with a context; the HTTP APIs of this
 * package extend it and send through that queue. Replies reach the handler on the main thread.
 */
public class NetworkManager {
    private static NetworkManager instance;
    /**
     * Shared by every subclass. It stays null until start() runs, and sendRequest needs it set.
     */
    protected static RequestQueue queue;

    public static synchronized NetworkManager shared() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void start(Context context) {
        // Locked on the class, so two threads starting at once still create one queue.
        synchronized (NetworkManager.class) {
            if (queue == null) {
                // Replies are cached on disk under the cache directory's "volley" folder.
                queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
                queue.start();
            }
        }
    }

    /** Sends a request with an optional JSON body; the reply text or the error goes to handler. */
    protected void sendRequest(int method, String url, String jsonBody, NetworkManagerHandler handler) {
        queue.add(new StringRequest(method, url, response -> handler.success(new StringResponse(response)), handler::failure) {
            @Override
            public byte[] getBody() {
                // A null body sends no content, as for a GET.
                return jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                // Declared even for requests that have no body.
                return "application/json; charset=utf-8";
            }
        });
    }
}

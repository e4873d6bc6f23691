package com.telbelia.http;

import com.android.volley.VolleyError;

/** Outcome of a request sent through NetworkManager: exactly one method is called. */
public interface NetworkManagerHandler {
    /**
     * Called on the main thread, where the Volley queue delivers results.
     */
    void failure(VolleyError error);

    void success(StringResponse response);
}

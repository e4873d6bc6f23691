package com.telbelia.http;

/** The text of a successful reply of a request sent through NetworkManager. */
public class StringResponse {
    /**
     * The whole reply body, as StringRequest decoded it.
     */
    private final String response;

    public StringResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}

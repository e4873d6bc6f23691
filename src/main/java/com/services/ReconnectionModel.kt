/*
 * Holds the web socket reconnection delays, read from the websocket_timeouts key.
 */
package com.services

import com.google.gson.annotations.SerializedName

/**
 * Four default steps; the first, 0, means no delay.
 */
data class ReconnectionModel(@SerializedName("websocket_timeouts")
                      var webSocketTimeouts: ArrayList<Int> = arrayListOf(0,
                          500,
                          2000,
                          5000))

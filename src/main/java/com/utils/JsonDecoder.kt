package com.utils

import com.google.gson.GsonBuilder

/** JSON text of request parameters, with characters such as < > = & left as they are. */
object JsonDecoder {
    /**
     * A new Gson is built per call. Entries whose value is null are left out.
     */
    fun decodeWithoutHTMLEscaping(parameters: Map<*, *>): String =
        GsonBuilder().disableHtmlEscaping().create().toJson(parameters)
}

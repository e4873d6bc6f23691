package com.telbelia.socialNetwork

/**
 * Network exception concerning the request
 */
class RequestException(message: String, code: Int? = null) : NetworkException(message, code)

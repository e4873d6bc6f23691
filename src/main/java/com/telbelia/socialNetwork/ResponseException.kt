package com.telbelia.socialNetwork

/**
 * Network exception concerning the response
 */
class ResponseException(message: String, code: Int? = null) : NetworkException(message, code)

package com.telbelia.socialNetwork

/**
 * Base class for all exceptions related to network communication
 */
open class NetworkException(message: String, var code: Int? = null) : Exception(message)

/*
 * Serialises the social-login payload to JSON without HTML escaping and sends it as an initial,
 * tokenless login request to the route's domain.
 */
package com.telbelia.socialNetwork.apiWorkers

import com.telbelia.socialNetwork.ApiHandler
import com.utils.JsonDecoder

import responses.ResponseHandler

open class SocialLoginApi : ApiHandler() {

    fun loginViaSocial(data: Map<String, Any?>?, route: SocialURL, response: ResponseHandler) {
        val jsonBody = JsonDecoder.decodeWithoutHTMLEscaping(data as Map<String, Any>)
        makeInitialLoginRequestWithoutToken(route.domain, response, jsonBody)
    }

}

/*
 * Wraps the inherited loginViaSocial with either a fixed or a caller-chosen SocialURL route; one
 * variant hands any non-null result to VideoChatData before the caller's callback runs.
 */
package com.telbelia.socialNetwork

import android.content.Context
import com.lanritia.VideoChatData
import com.telbelia.socialNetwork.apiWorkers.SocialLoginApi
import com.telbelia.socialNetwork.apiWorkers.SocialURL

class SocialLoginManager : SocialLoginApi() {

    fun loginViaPurchaseRecept(parameters: Map<String, Any?>, response: (String?, NetworkException?, Boolean) -> Unit) {
        super.loginViaSocial(
                parameters,
                SocialURL.RECEIPT,
                response)
    }

    fun loginViaSocialNetwork(
            parameters: Map<String, Any?>,
            route: SocialURL,
            response: (String?, NetworkException?, Boolean) -> Unit) {
        super.loginViaSocial(
                parameters,
                route,
                response)
    }

    fun loginViaSocialNetworkAndSaveUser(context: Context, parameters: Map<String, Any?>, route : SocialURL, response: (String?, NetworkException?, Boolean) -> Unit){
        // The result is stored before response is called, so the caller already sees saved data; a
        // null result skips storing, but the callback still fires with all three values unchanged.
        super.loginViaSocial(parameters, route) { result, error, exception ->
            result?.let {
                VideoChatData.updateVideoChatData(context, it)
            }
            response(result, error, exception)
        }
    }

}

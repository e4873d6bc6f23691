/*
 * Completes a VK sign-in by sending the access token, the configured origin id and any email to
 * the social login manager for the VK endpoint. It then updates the social login view from the
 * result. On success it hides the login view and, once all popups are closed, continues with the
 * permission check and login. Errors are recorded to Crashlytics.
 */
package mini.video.chat

import android.util.Log
import app.config.AppDefaults
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telbelia.socialNetwork.NetworkException
import com.telbelia.socialNetwork.SocialLoginManager
import com.telbelia.socialNetwork.apiWorkers.SocialURL
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.exceptions.VKAuthException

internal class VKLoginCallback(private val activity: MainActivity): VKAuthCallback {
    override fun onLogin(token: VKAccessToken) {
        val accessToken = token.accessToken
        val originId = AppDefaults.retryConfig.originId

        // Map.of yields an immutable map, so it is copied into a HashMap before the optional email
        // is added.
        val loginParams = java.util.Map.of<String, Any>(
            "accessToken", accessToken,
            "originId", originId
        )

        val requestParams = HashMap(loginParams)
        val email = token.email
        if (email != null) requestParams["email"] = email

        SocialLoginManager().loginViaSocialNetworkAndSaveUser(
            activity.baseContext, requestParams, SocialURL.VK
        ) { result: String?, error: NetworkException?, isAuth: Boolean? ->
            when (error) {
                null -> {
                    MainActivity.runHideSocialLoginView(activity)
                    activity.socialLoginView.error(true)
                    if (MainActivity.getAllPopupClosed(activity)) MainActivity.runMaybeCheckPermissionsAndLogin(activity, true)
                }
                else -> {
                    activity.socialLoginView.error(true)
                    Log.e("logApp MA", "login with VK error")
                    FirebaseCrashlytics.getInstance().recordException(Exception(error))
                }
            }
        }
    }
    /**
     * A failed VK authorization only flags the social login view, with no relogin or logging.
     */
    override fun onLoginFailed(authException: VKAuthException) {
        activity.socialLoginView.error(true)
    }
}

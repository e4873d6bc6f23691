package app.socialLogin.ui

import app.config.AppDefaults
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.telbelia.socialNetwork.SocialLoginManager
import com.telbelia.socialNetwork.apiWorkers.SocialURL
import com.ui.minichat.views.socialLogin.SocialLoginView
import com.utils.ErrorHelper

/**
 * The Facebook login's result: a token is sent to the server's Facebook session route (the
 * answer goes to SocialLoginCallback); a cancel or an error gives the buttons back.
 */
class FacebookLoginCallback(private val view: SocialLoginView) : FacebookCallback<LoginResult> {
    override fun onSuccess(result: LoginResult) {
        // The retry config's port value is sent as the origin id, as for the VK login.
        val params = hashMapOf<String, Any?>(
            "accessToken" to result.accessToken.token,
            "originId" to AppDefaults.retryConfig.originId
        )
        // The login buttons stay disabled and inProgress stays set here; in this class only a
        // cancel or an error resets them.
        SocialLoginManager().loginViaSocialNetworkAndSaveUser(view.context, params, SocialURL.FB, SocialLoginCallback(view))
    }

    override fun onCancel() {
        // Both are reset, so LoginClickListener accepts the next tap.
        view.setLoginButtonsEnabled(true)
        view.inProgress = false
    }

    override fun onError(error: FacebookException) {
        view.setLoginButtonsEnabled(true)
        view.inProgress = false
        // Only an error is recorded; a cancel is not.
        ErrorHelper.INSTANCE.recordException(error)
    }
}

/*
 * Handles the result of a social login. On an error, it re-enables the login buttons, clears
 * inProgress and records the exception. On non-null data, it does the same reset and then asks
 * socialLoginHandler for a relogin.
 */
package app.socialLogin.ui

import android.util.Log
import com.telbelia.socialNetwork.NetworkException
import com.ui.minichat.views.socialLogin.SocialLoginView
import com.utils.ErrorHelper

class SocialLoginCallback(val view: SocialLoginView) : (String?, NetworkException?, Boolean) -> Unit {
    override fun invoke(data: String?, e: NetworkException?, emailNotExists: Boolean) {
        // An error takes precedence over data, and nothing happens when both are null.
        if (e != null) {
            Log.d(view.logTag, "error")
            view.setLoginButtonsEnabled(true)
            view.inProgress = false
            ErrorHelper.INSTANCE.recordException(e)
        } else if (data != null) {
            Log.d(view.logTag, "success")
            view.setLoginButtonsEnabled(true)
            view.inProgress = false
            view.socialLoginHandler?.onNeedRelogin()
        }
    }
}

package app.socialLogin.ui

import android.view.View
import com.ui.minichat.views.socialLogin.SocialLoginView

/**
 * Click listener of the social login screen; kind 0 is the Facebook button, 1 the VK button and
 * 2 the user agreement text. A login button shows its progress and starts that login, unless a
 * login is already in progress.
 */
class LoginClickListener(private val kind: Int, private val view: SocialLoginView) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0, 1 -> {
                // One flag covers both buttons, so while either login runs a tap on the other is
                // ignored too.
                if (view.inProgress) return
                // Set before the login starts, so a tap during the handler's work is refused.
                view.inProgress = true
                val button = if (kind == 0) view.loginButtonFB else view.loginButtonVK
                button.loading = true
                button.updateLayout()
                if (kind == 0) view.loginHandler?.onFBLogin() else view.loginHandler?.onVKLogin()
            }
            else -> view.socialLoginHandler?.onUserAgreementClicked()
        }
    }
}

package app.socialLogin.ui

/**
 * What the social login screen asks of its host: log in again once a social login succeeded, or
 * show the user agreement.
 */
interface SocialLoginHandler {
    fun onNeedRelogin()

    /**
     * Called even while a login is in progress.
     */
    fun onUserAgreementClicked()
}

package app.socialLogin.ui

/**
 * Starts the login the user picked on the social login screen.
 */
interface LoginHandler {
    /**
     * Called once the button shows its loading state and inProgress is set.
     */
    fun onFBLogin()

    fun onVKLogin()
}

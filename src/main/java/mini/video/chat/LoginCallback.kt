package mini.video.chat

/**
 * Told by the interactor when a login reached the chat server, or when a social login was stored:
 * the social session token (null without one), the user id and the social network (null for the
 * anonymous login).
 */
interface LoginCallback {
    /**
     * Any of the three may be null, so implementations must not assume a social session.
     */
    fun onSuccsess(token: String?, userId: String?, socialId: String?)
}

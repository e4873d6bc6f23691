/*
 * Sends a session description string to the interactor as text, prefixed with "OWD".
 */
package com.lanritia

internal class AdminDescriptionSendFunction(
    private val interactor: VideoChatInteractor,
) :
    Function1<String, Unit> {
    override fun invoke(sdp: String) {
        interactor.sendText("OWD" + sdp)
    }
}

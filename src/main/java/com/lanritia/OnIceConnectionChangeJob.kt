/*
 * Waits reconnectionProgressJobTime, then sets whether the reconnection progress is shown. It is
 * hidden when the observer is missing or belongs to another pair, or when the dialog is closed.
 * Otherwise it is shown. Without a stream manager nothing happens.
 */
package com.lanritia

import kotlinx.coroutines.delay

internal suspend fun onIceConnectionChangeJob(interactor: VideoChatInteractor) {
    delay(interactor.reconnectionProgressJobTime)
    interactor.debugWithMessageTrack("onIceConnectionChange from job")
     interactor.streamManager?.let {
        val peerConnectionObserver = it.peerConnectionObserver
        // A pair change during the delay makes the event stale. For example, observer pairId 3
        // against current pairId 4 hides the progress.
        val isFromOldPair =
            peerConnectionObserver == null
                    || peerConnectionObserver.pairId != interactor.messagingState.pairId
        if (isFromOldPair) {
            interactor.debugWithMessageTrack("onIceConnectionChange from job ${peerConnectionObserver?.pairId} and ${interactor.messagingState.pairId}")
            interactor.onShowReconnectionProgress(false, null)
        } else if (!interactor.messagingState.isDialogOpened) {
            interactor.debugWithMessageTrack("onIceConnectionChange from job not isDialogOpened")
            interactor.onShowReconnectionProgress(false, null)
        } else {
            interactor.onShowReconnectionProgress(true, null)
        }
    }
}

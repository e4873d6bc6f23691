/*
 * Defers one of several callback calls as a Runnable: the constructor stores a tag and two untyped
 * arguments, and run picks a target by the tag and casts both arguments to the types that target
 * takes. Nothing is checked at construction, so an argument of the wrong class shows up as a
 * ClassCastException only when run executes.
 */
package com.google.common.cache

import android.graphics.Bitmap
import com.telbelia.socialNetwork.ApiHandlerCacheResponse
import com.telbelia.translation.TranslationDefaultImpls
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import com.telbelia.ws.MessagingWebSocketWorker
import com.utils.FaceDetector
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.internal.ApiCommand
import com.vk.api.sdk.ui.VKCaptchaActivity
import h1.PeerConnectionObserver
import java.io.IOException
import kotlin.jvm.internal.b0_2
import okhttp3.Response
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.VideoTrack
import r2.SocialCallback
import callbacks.TranslationCallback

/**
 * Отложенный вызов: по номеру [c_2] выбирает обработчик и передаёт ему [d] и [f].
 * @property c_2 Int
 * @property d Any?
 * @property f Any?
 * @constructor
 */
class a_2(val c_2: Int, val d: Any?, val f: Any?): Runnable {

    override fun run() {
        // Tags 0 through 14 each have their own branch; any other value, such as 15 or -1, falls
        // to the last branch, which takes d as a String and f as a VKCaptchaActivity.
        when (c_2) {
            0 -> RemovalListeners.a(d as RemovalListener<Any?, Any?>, f as RemovalNotification<Any?, Any?>)
            // Argument order differs per tag: here and for tag 3 the Response is d, while tag 2
            // takes the callback as d.
            1 -> ApiHandlerCacheResponse.deliverCachedResponse(d as Response, f as SocialCallback<JSONObject?>)
            2 -> TranslationDefaultImpls.dispatchFailure(d as TranslationCallback, f as IOException)
            3 -> TranslationDefaultImpls.dispatchResponse(d as Response, f as TranslationCallback)
            4 -> MessagingWebSocketOkHttpWorker.handleBinaryMessage(d as MessagingWebSocketOkHttpWorker, f as ByteArray)
            5 -> MessagingWebSocketWorker.dispatchBinary(d as MessagingWebSocketWorker, f as ByteArray)
            6 -> {
                val observer = d as PeerConnectionObserver
                val connectionState = f as PeerConnection.IceConnectionState
                // The safe call drops the event silently when the observer has no listener; tags 7
                // to 9 behave the same way.
                observer.listener?.onIceConnectionChange(connectionState)
            }
            7 -> {
                val observer = d as PeerConnectionObserver
                val signalingState = f as PeerConnection.SignalingState
                observer.listener?.onSignalingChange(signalingState)
            }
            8 -> {
                val receiver = d as RtpReceiver
                val observer = f as PeerConnectionObserver
                // Both checks run on their own, so a track that is neither video nor audio
                // triggers no callback.
                if (receiver.track() is VideoTrack) {
                    val mediaStreamTrack = receiver.track() as VideoTrack
                    observer.listener?.onAddVideoTrack(mediaStreamTrack)
                }

                if (receiver.track() is AudioTrack) {
                    val mediaStreamTrack = receiver.track() as AudioTrack
                    observer.listener?.onAddAudioTrack(mediaStreamTrack)
                }
            }
            9 -> {
                val observer = d as PeerConnectionObserver
                val candidate = f as IceCandidate
                observer.listener?.onIceCandidate(candidate)
            }

            10 -> FaceDetector.detect(d as b0_2, f as FaceDetector.FaceDetectionInterface)
            11 -> VK.b(d as ApiCommand<Any?>, f as VKApiCallback<in Any?>)
            // f is passed without a cast, so this tag accepts any value, including null.
            12 -> VK.c(d as VKApiCallback<in Any?>, f)
            13 -> VK.a(d as Exception, f as VKApiCallback<*>)
            14 -> VKCaptchaActivity.b(d as VKCaptchaActivity, f as Bitmap)

            else -> VKCaptchaActivity.a(d as String, f as VKCaptchaActivity)
        }
    }
}

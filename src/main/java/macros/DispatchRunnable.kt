package macros

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.BindingScope
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.common.util.BiConsumer
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.lanritia.DeveloperModeUtils
import com.lanritia.VideoChatInteractor
import com.model.ChatMessageModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.countryModel.CountryModel
import com.telbelia.translation.TranslationWorker
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import org.webrtc.managers.StreamManager

/**
 * Runs one of several unrelated deferred actions chosen by opcode, passing target, arg1 and arg2
 * to it. Each branch casts its values to fixed types, so a mismatched opcode and argument set
 * fails with ClassCastException when run.
 */
class DispatchRunnable(val target: Any?, val opcode: Int, val arg1: Any?, val arg2: Any?) : Runnable{

    override fun run() {
        when (opcode) {
            // Stores arg2 under the string key arg1 in the scope's bindings, replacing any earlier
            // value for that key.
            0 -> ((target as BindingScope).bindings as MutableMap<Any?, Any?>)[arg1 as String] = arg2
            1 -> Task.completeFromCallable(target as CancellationToken, arg1 as TaskCompletionSource<*>,
                    arg2 as Callable<out Task<*>>)
            2 -> CustomTabLoginMethodHandler.completeLogin(target as CustomTabLoginMethodHandler,
                    arg1 as LoginClient.Request, arg2 as Bundle)
            3 -> NativeAppLoginMethodHandler.completeLogin(target as NativeAppLoginMethodHandler,
                    arg1 as LoginClient.Request, arg2 as Bundle)
            4 -> AudioRendererEventListener.EventDispatcher.notifyInputFormatChanged(
                    target as AudioRendererEventListener.EventDispatcher, arg1 as Format, arg2 as DecoderReuseEvaluation)
            5 -> DrmSessionEventListener.EventDispatcher.notifySessionError(
                    target as DrmSessionEventListener.EventDispatcher, arg1 as DrmSessionEventListener, arg2 as Exception)
            6 -> MediaSourceEventListener.EventDispatcher.notifyMediaLoadData(
                    target as MediaSourceEventListener.EventDispatcher, arg1 as MediaSourceEventListener, arg2 as MediaLoadData)
            7 -> Util.forwardAsyncTransform(target as ListenableFuture<*>, arg1 as SettableFuture<*>, arg2 as AsyncFunction<Any, Any>)
            // arg2 is passed through uncast, so it may be null or of any type.
            8 -> Util.runAndComplete(target as SettableFuture<*>, arg1 as Runnable, arg2)
            9 -> VideoRendererEventListener.EventDispatcher.notifyInputFormatChanged(
                    target as VideoRendererEventListener.EventDispatcher, arg1 as Format, arg2 as DecoderReuseEvaluation)
            10 -> ConfigGetParameterHandler.notifyListener(target as BiConsumer<String, Any>, arg1 as String, arg2 as ConfigContainer)
            11 -> VideoChatInteractor.runNoFaceScreenshot(target as Bitmap, arg1 as AreYouThereModel, arg2 as VideoChatInteractor)
            12 -> TranslationWorker.markTranslationWaiting(target as Array<Boolean>, arg1 as ChatMessageModel, arg2 as TranslationWorker.Handler)
            // Handles a picked country: flags the shared boolean ref when the code matches the
            // developer country code, then steps developer mode forward on a match or resets it
            // otherwise.
            13 -> {
                val itemModel = target as CountryModel
                val developerIsPassed = arg1 as Ref.BooleanRef
                // Throws NullPointerException when the country code is null, so the later
                // comparison only runs on a non-null code.
                if (itemModel.countryCode!!.equals(DeveloperModeUtils.developerCountryCode)) {
                    developerIsPassed.element = true
                }
                // The intent is built and then dropped; nothing reads it afterwards.
                Intent().putExtra("countryCode", itemModel)
                // Repeats the match test from above, so the flag and the developer mode step
                // always agree.
                if (itemModel.countryCode == DeveloperModeUtils.developerCountryCode) {
                    DeveloperModeUtils.stepToDeveloperModeByContry()
                } else {
                    DeveloperModeUtils.reset()
                }
            }
            14 -> EglRenderer.removeListenerAndSignal(target as EglRenderer, arg1 as CountDownLatch, arg2 as EglRenderer.FrameListener)
            15 -> VideoFileRenderer.renderBufferedFrame(target as VideoFileRenderer, arg1 as VideoFrame.I420Buffer, arg2 as VideoFrame)
            else -> StreamManager.startPreviewCapture(target as Array<EglRenderer.FrameListener>, arg1 as StreamManager,
                    arg2 as StreamManager.BitmaCaptureInterface)
        }
    }
}

/*
 * Bridges many single-method library callbacks to static handlers. Each instance captures a target
 * and an arg. Whichever callback the library fires casts both to the types that its handler needs
 * and forwards them with the callback's own parameters. The kind code changes the route only in
 * create, execute, invoke(listener) and onComplete(Task), and is ignored elsewhere. Because target
 * and arg are untyped, a pairing that does not fit the kind surfaces as a ClassCastException only
 * when the callback fires, not at construction.
 */
package com.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettings
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.mediapipe.framework.Packet
import com.google.mediapipe.framework.PacketListCallback
import com.google.mediapipe.tasks.core.OutputHandler
import com.google.mediapipe.tasks.core.TaskRunner
import com.google.mediapipe.tasks.core.logging.TasksStatsLogger
import com.syvitra.ReviewManager
import com.services.FirebaseRemoteConfigService
import com.utils.FaceDetector
import events.EventCallback
import java.io.File
import java.util.Date
import kotlin.jvm.internal.b0_2

// Shared callback adapter; where one callback type serves several targets, kind selects the call.
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : EventCallback,
    OnCompleteListener<Any?>,
    OnFailureListener,
    PurchasesResponseListener,
    AcknowledgePurchaseResponseListener,
    FileDownloadTask.Callback,
    SynchronizationGuard.CriticalSection<Any?>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    ListenerSet.IterationFinishedEvent<Any?>,
    Continuation<Any?, Any?>,
    ListenerSet.Event<Any?>,
    ViewIndexingTrigger.OnShakeListener,
    TransportScheduleCallback,
    PacketListCallback {
    /**
     * Kind 17 sends arg as a nullable String to d, and every other kind sends arg as an IntArray
     * to c. Target is always the selector Parameters, and index, trackGroup and tracks pass
     * through unchanged. The unchecked cast only reshapes the returned list to fit the
     * Factory<Nothing> signature.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(
        index: Int,
        trackGroup: TrackGroup?,
        tracks: IntArray?,
    ): List<Nothing> =
        (
            if (kind != 17) {
                DefaultTrackSelector.c(
                    target as DefaultTrackSelector.Parameters,
                    arg as IntArray,
                    index,
                    trackGroup,
                    tracks,
                )
            } else {
                DefaultTrackSelector.d(
                    target as DefaultTrackSelector.Parameters,
                    arg as String?,
                    index,
                    trackGroup,
                    tracks,
                )
            }
        ) as List<Nothing>

    /**
     * Runs as the SynchronizationGuard critical section, and its value is returned. Kind 4 treats
     * arg as an Iterable and calls f; any other kind treats arg as a Map and calls h, both on the
     * Uploader target.
     */
    override fun execute(): Any? {
        if (kind != 4) {
            return Uploader.h(target as Uploader, arg as Map<*, *>)
        } else {
            return Uploader.f(target as Uploader, arg as Iterable<*>)
        }
    }

    /**
     * ListenerSet calls this once per registered listener, so the same EventTime and arg reach
     * every AnalyticsListener. Kind picks both the handler and the type of arg; for example, kind
     * 10 casts arg to VideoSize for N. Kinds outside 6–8 and 10–15, such as 9 or 17, reach the
     * else branch, which needs arg to be a List.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            6 -> DefaultAnalyticsCollector.B(
                target as AnalyticsListener.EventTime,
                arg as Metadata,
                listener as AnalyticsListener,
            )
            7 -> DefaultAnalyticsCollector.G(
                target as AnalyticsListener.EventTime,
                arg as DeviceInfo,
                listener as AnalyticsListener,
            )
            8 -> DefaultAnalyticsCollector.d0(
                target as AnalyticsListener.EventTime,
                arg as TrackSelectionParameters,
                listener as AnalyticsListener,
            )
            10 -> DefaultAnalyticsCollector.N(
                target as AnalyticsListener.EventTime,
                arg as VideoSize,
                listener as AnalyticsListener,
            )
            11 -> DefaultAnalyticsCollector.X(
                target as AnalyticsListener.EventTime,
                arg as Tracks,
                listener as AnalyticsListener,
            )
            12 -> DefaultAnalyticsCollector.V(
                target as AnalyticsListener.EventTime,
                arg as AudioAttributes,
                listener as AnalyticsListener,
            )
            13 -> DefaultAnalyticsCollector.P(
                target as AnalyticsListener.EventTime,
                arg as Player.Commands,
                listener as AnalyticsListener,
            )
            14 -> DefaultAnalyticsCollector.J(
                target as AnalyticsListener.EventTime,
                arg as CueGroup,
                listener as AnalyticsListener,
            )
            15 -> DefaultAnalyticsCollector.r(
                target as AnalyticsListener.EventTime,
                arg as PlaybackParameters,
                listener as AnalyticsListener,
            )
            else -> DefaultAnalyticsCollector.q(
                target as AnalyticsListener.EventTime,
                arg as List<*>,
                listener as AnalyticsListener,
            )
        }
    }

    /**
     * The shake event supplies no data, so only the captured FetchedAppSettings and String reach
     * b.
     */
    override fun onShake() {
        CodelessManager.b(
            target as FetchedAppSettings,
            arg as String,
        )
    }

    /**
     * For this two-argument event overload, target must be the collector itself and arg the
     * Player. The FlagSet from ListenerSet is forwarded unchanged, even when it is null.
     */
    override fun invoke(
        listener: Any?,
        flags: FlagSet?,
    ) {
        DefaultAnalyticsCollector.h0(
            target as DefaultAnalyticsCollector,
            arg as Player,
            listener as AnalyticsListener,
            flags,
        )
    }

    /**
     * IabHelper receives the Purchase captured in arg together with the BillingResult from the
     * billing client.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        IabHelper.onPurchaseAcknowledged(target as IabHelper, arg as Purchase, result)
    }

    /**
     * Whatever c returns becomes the continuation's result for the chained Task; it is computed
     * from the captured Date and the finished task.
     */
    override fun then(task: Task<Any?>): Any? {
        return ConfigFetchHandler.c(target as ConfigFetchHandler, arg as Date, task)
    }

    override fun onComplete(task: Task<Any?>) {
        // Kind 22 routes the finished Task to the review flow, with arg as the Activity. Any other
        // kind treats target as FirebaseRemoteConfig and arg as its Handler.
        if (kind != 22) {
            FirebaseRemoteConfigService.onFetchCompleted(
                target as FirebaseRemoteConfig,
                arg as FirebaseRemoteConfigService.Handler,
                task,
            )
        } else {
            ReviewManager.handleReviewRequestComplete(target as ReviewManager, arg as Activity, task)
        }
    }

    /**
     * The exception is null when scheduling succeeded, and it is forwarded as is along with the
     * TaskCompletionSource and the report.
     */
    override fun onSchedule(exception: Exception?) {
        DataTransportCrashlyticsReportSender.b(
            target as TaskCompletionSource<*>,
            arg as CrashlyticsReportWithSessionId,
            exception,
        )
    }

    /**
     * Only failures reach this path; the Exception is passed together with the captured target and
     * the FaceDetectionInterface.
     */
    override fun onFailure(e: Exception) {
        FaceDetector.handleDetectionFailure(
            target as b0_2,
            arg as FaceDetector.FaceDetectionInterface,
            e,
        )
    }

    /**
     * The purchase list may hold null elements by its declared type and is passed without
     * filtering, with arg cast to IabApiInterface.
     */
    override fun onQueryPurchasesResponse(
        queryPurchaseResult: BillingResult,
        purchases: List<Purchase?>,
    ) {
        IabHelper.onPurchasesQueried(target as IabHelper, arg as IabApiInterface, queryPurchaseResult, purchases)
    }

    /**
     * This onComplete overload is chosen by parameter type: the File from the download task is
     * paired with the Model captured in arg.
     */
    override fun onComplete(file: File) {
        ModelManager.TaskHandler.Companion.b(target as ModelManager.TaskHandler, arg as Model, file)
    }

    /**
     * The packets may be null and are passed as received to b, together with the OutputHandler
     * target and the TasksStatsLogger arg.
     */
    override fun process(packets: List<Packet>?) {
        TaskRunner.b(target as OutputHandler<*, *>, arg as TasksStatsLogger, packets)
    }
}

/*
 * Adapts one object to many single-method callback interfaces, so the same class can be registered
 * wherever any of these callbacks is expected. Each override casts the stored target to the type
 * that callback needs and forwards the call, with its arguments, to a static helper or to a method
 * on that type. For execute, then(Task) and onScreenshotReady, the kind given to the constructor
 * picks the helper, and every other override ignores kind. Both fields are final, so the target
 * and kind chosen at construction fix what every later callback does.
 */
package androidx.core.view.inputmethod;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.billing.IabHelper;
import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.lanritia.VideoChatInteractor;
import com.syvitra.ReviewManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import org.webrtc.AppRTCGLView;

import callbacks.OneArgFunction;

public final class CallbackDispatcher implements InputConnectionCompat.OnCommitContentListener, ProductDetailsResponseListener, FileDownloadTask.Callback, LoginClient.OnCompletedListener, ImageRequest.Callback, SynchronizationGuard.CriticalSection, BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory, VideoFrameReleaseHelper.DisplayHelper.Listener, AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler, Continuation, SuccessContinuation, OnCompleteListener, EventListener.Factory, AppRTCGLView.ScreenshotCallback, OnSuccessListener {
    /**
     * Read only by the three switching callbacks; a value that none of their cases matches falls
     * to that switch's default branch.
     */
    public final int kind;
    /**
     * Receives every forwarded call; its runtime type must match the cast in whichever callback
     * fires, or that callback throws ClassCastException.
     */
    public final Object target;

    /**
     * Every Call gets its listener from the same stored EventListener, passed to the helper
     * together with the new Call.
     */
    @Override // okhttp3.EventListener.Factory
    public EventListener create(Call call) {
        return Util.b((EventListener) this.target, call);
    }

    /**
     * Hands the definition to the stored RandomTrackSelection.Factory's helper.
     */
    @Override // com.google.android.exoplayer2.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    /**
     * Kind 5 runs cleanUp on an EventStore and kind 6 runs loadClientMetrics on a
     * ClientHealthMetricsStore. Any other value, for example 0 or 7, casts the target to
     * WorkInitializer, so the wrong kind for a target throws ClassCastException.
     */
    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 5:
                return ((EventStore) target).cleanUp();
            case 6:
                return ((ClientHealthMetricsStore) target).loadClientMetrics();
            default:
                return WorkInitializer.a((WorkInitializer) target);
        }
    }

    /**
     * Passes the supplied provider to the helper along with the stored proxy.
     */
    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public void run(Canvas canvas) {
        MaskableFrameLayout.a((MaskableFrameLayout) this.target, canvas);
    }


    /**
     * Target comes first and kind second. The fields are assigned only here, so a dispatcher
     * cannot be retargeted after it is created.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns the helper's boolean for the committed content, with the target cast to View and the
     * flags and bundle passed through unchanged.
     */
    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, flags, bundle);
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    /**
     * Passes the billing result and the product details list to the stored IabHelper's static
     * handler.
     */
    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        IabHelper.handleProductDetailsResponse((IabHelper) this.target, billingResult, list);
    }

    /**
     * SuccessContinuation overload: the task's successful result is cast to ConfigContainer and
     * passed, with the stored fetch response, to the helper, which returns the next Task.
     */
    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object result) {
        return ConfigFetchHandler.d((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) result);
    }

    /**
     * Continuation overload chosen by kind: 14 goes to SessionReportingCoordinator and 15 goes
     * with a CountDownLatch target. Any other value treats the target as a second Task and passes
     * both tasks to FirebaseRemoteConfig.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 14:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) target, task);
            case 15:
                return Utils.c((CountDownLatch) target, task);
            default:
                return FirebaseRemoteConfig.h((Task) target, task);
        }
    }

    /**
     * Runs on any completion of the task, successful or not, and forwards it with the stored
     * ReviewManager.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        ReviewManager.handleInAppReviewComplete((ReviewManager) this.target, task);
    }

    /**
     * The target is handed on as the List the helper expects, alongside the file.
     */
    @Override // com.facebook.appevents.internal.FileDownloadTask.Callback
    public void onComplete(File file) {
        ((ModelManager.TaskHandler.Companion) null).a((List) this.target, file);
    }

    @Override // com.facebook.login.LoginClient.OnCompletedListener
    public void onCompleted(LoginClient.Result result) {
        LoginFragment.a((LoginFragment) this.target, result);
    }

    @Override // com.facebook.internal.ImageRequest.Callback
    public void onCompleted(ImageResponse imageResponse) {
        ProfilePictureView.a((ProfilePictureView) this.target, imageResponse);
    }

    /**
     * Passes the new default display to the stored VideoFrameReleaseHelper's helper.
     */
    @Override // com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public void onDefaultDisplayChanged(Display display) {
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.target, display);
    }

    /**
     * Kind 0 sends the captured bitmap to the detection tick, and any other value, such as 1,
     * sends it to the next-frame check. Both calls take the bitmap first and the interactor
     * second.
     */
    @Override // org.webrtc.AppRTCGLView.ScreenshotCallback
    public void onScreenshotReady(Bitmap bitmap) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                VideoChatInteractor.runDetectMidFingerTick(bitmap, (VideoChatInteractor) target);
                return;
            default:
                VideoChatInteractor.runCheckNextFrameOnUi(bitmap, (VideoChatInteractor) target);
                return;
        }
    }

    /**
     * The success value is passed through untyped, as Object.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        // Target must be a OneArgFunction, not a VideoChatInteractor.
        VideoChatInteractor.runGeoLocationCallback(result, (OneArgFunction) this.target);
    }

    /**
     * Converts a seek time in microseconds into a FLAC sample number using the stored stream
     * metadata, so the binary search seeks over sample positions rather than over time.
     */
    @Override // com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long timeUs) {
        return ((FlacStreamMetadata) this.target).getSampleNumber(timeUs);
    }
}

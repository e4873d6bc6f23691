/*
 * A single Runnable class whose instances each hold a selector and one target object. run switches
 * on the selector, casts the target to the type that case expects, and calls a static hook, so one
 * class serves many posting sites across UI, lifecycle, event, cache, audio, network-check and
 * streaming code. Three cases carry inline bodies for custom views: they restyle a bordered
 * button's background, draw a bubble behind a ban notice, and hide a report view.
 */
package androidx.compose.material.ripple;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.compose.ui.text.input.TextInputServiceAndroid;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bumptech.glide.c;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests;
import com.facebook.appevents.codeless.CodelessMatcher;
import com.facebook.appevents.suggestedevents.ViewObserver;
import com.facebook.bolts.CancellationTokenSource;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.facebook.internal.FacebookWebFallbackDialog;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.FileLruCache;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.widget.ToolTipPopup;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.firebase.installations.FirebaseInstallations;
import com.syvitra.AppRTCAudioManager;
import com.telbelia.http.VPNCheck;
import com.telbelia.http.VPNCheck$isVPN$1;
import com.ui.minichat.buttons.BorderedButtonLayout;
import com.ui.minichat.views.banView.BanInfoView;
import com.ui.minichat.views.reportAbuseView.MultipleReportAbuseView;
import com.utils.DrawableUtils;

import java.io.File;

import org.webrtc.managers.StreamManager;

public final class a_2 implements Runnable {
    /**
     * Chooses the switch branch. It is fixed at construction and must match d's runtime type, or
     * the cast in run throws ClassCastException.
     */
    public final int c_2;
    /**
     * The single argument that the chosen branch casts and uses.
     */
    public final Object d;

    /**
     * The target comes first and the selector second.
     */
    public a_2(Object obj, int i) {
        this.c_2 = i;
        this.d = obj;
    }

    @Override
    public final void run() {
        // Any selector without its own case reaches the default, including 19, negative values and
        // values above 25, and casts d to StreamManager.
        switch (this.c_2) {
            case 0:
                RippleHostView.a((RippleHostView) this.d);
                return;
            case 1:
                TextInputServiceAndroid.a((TextInputServiceAndroid) this.d);
                return;
            case 2:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) this.d);
                return;
            case 3:
                AppEventQueue.e((FlushReason) this.d);
                return;
            case 4:
                UserDataStore.b((Bundle) this.d);
                return;
            case 5:
                AppEventsConversionsAPITransformerWebRequests.a((GraphRequest) this.d);
                return;
            case 6:
                CodelessMatcher.a((CodelessMatcher) this.d);
                return;
            case 7:
                ViewObserver.a((ViewObserver) this.d);
                return;
            case 8:
                CancellationTokenSource.b((CancellationTokenSource) this.d);
                return;
            case 9:
                Task.Companion.e((TaskCompletionSource) this.d);
                return;
            case 10:
                FacebookWebFallbackDialog.d((FacebookWebFallbackDialog) this.d);
                return;
            case 11:
                FetchedAppGateKeepersManager.a((FetchedAppGateKeepersManager.Callback) this.d);
                return;
            case 12:
                FetchedAppSettingsManager.b((FetchedAppSettingsManager.FetchedAppSettingsCallback) this.d);
                return;
            case 13:
                FileLruCache.a((FileLruCache) this.d);
                return;
            case 14:
                FileLruCache.b((File[]) this.d);
                return;
            case 15:
                DeviceAuthDialog.g((DeviceAuthDialog) this.d);
                return;
            case 16:
                ToolTipPopup.b((ToolTipPopup) this.d);
                return;
            case 17:
                WorkInitializer.b((WorkInitializer) this.d);
                return;
            case 18:
                DefaultAnalyticsCollector.f((DefaultAnalyticsCollector) this.d);
                return;
            case 20:
                FirebaseInstallations.b((FirebaseInstallations) this.d);
                return;
            case 21:
                AppRTCAudioManager.runPosted((AppRTCAudioManager) this.d);
                return;
            case 22:
                VPNCheck$isVPN$1.completeWithFailure((VPNCheck.VPNCheckHandler) this.d);
                return;
            case 23:
                BorderedButtonLayout borderedButtonLayout = (BorderedButtonLayout) this.d;
                int i = BorderedButtonLayout.stabilityMarker;
                c.q(borderedButtonLayout, "this$0");
                // The corner radius is half the height, using integer division, so 48 px gives 24
                // and 49 px also gives 24. All eight array entries, an x and a y for each of the
                // four corners, get that radius.
                int color = borderedButtonLayout.getContext().getResources().getColor(mini.video.chat.R.color.ripple_primary_color);
                int height = borderedButtonLayout.getHeight() / 2;
                float f = (float) height;
                GradientDrawable gradientDrawable = borderedButtonLayout.shape;
                // shape and constraintLayout must be set before this runs. If either is null, c.e0
                // gets the field's name and then "throw null" raises a NullPointerException.
                if (gradientDrawable != null) {
                    gradientDrawable.setCornerRadii(new float[]{f, f, f, f, f, f, f, f});
                    View view = borderedButtonLayout.constraintLayout;
                    if (view != null) {
                        // The same color fills both color arguments, and the int half-height
                        // serves as the radius.
                        view.setBackground(DrawableUtils.getAdaptiveRippleDrawable(color, color, height));
                        return;
                    } else {
                        c.e0("constraintLayout");
                        throw null;
                    }
                } else {
                    c.e0("shape");
                    throw null;
                }
            case 24:
                BanInfoView banInfoView = (BanInfoView) this.d;
                int i2 = BanInfoView.stabilityMarker;
                c.q(banInfoView, "this$0");
                // Both resources are resolved to pixel sizes; pt10 is passed first to
                // drawRightBubble and pt4 second.
                int dimensionPixelSize = banInfoView.getContext().getResources().getDimensionPixelSize(mini.video.chat.R.dimen.pt4);
                int dimensionPixelSize2 = banInfoView.getContext().getResources().getDimensionPixelSize(mini.video.chat.R.dimen.pt10);
                View view2 = banInfoView.chatListItemForBan;
                if (view2 != null) {
                    view2.setBackground(DrawableUtils.drawRightBubble(dimensionPixelSize2, dimensionPixelSize, banInfoView.getContext().getResources().getColor(mini.video.chat.R.color.colorPrimary)));
                    // invalidate follows the new background so the view is asked to redraw.
                    banInfoView.invalidate();
                    return;
                } else {
                    // With chatListItemForBan unset, c.e0 gets the field name and "throw null"
                    // raises a NullPointerException.
                    c.e0("chatListItemForBan");
                    throw null;
                }
            case 25:
                MultipleReportAbuseView multipleReportAbuseView = (MultipleReportAbuseView) this.d;
                int i3 = MultipleReportAbuseView.INITIAL_STATE;
                c.q(multipleReportAbuseView, "this$0");
                // 8 is View.GONE, so the view is hidden and takes no layout space.
                multipleReportAbuseView.setVisibility(8);
                return;
            default:
                StreamManager.j((StreamManager) this.d);
                return;
        }
    }
}

/*
 * One adapter class that implements many callback interfaces and forwards each call to a static
 * method of MainActivity, or of MainActivity$3, with target as the first argument. The kind fixed
 * at construction chooses the branch in methods that have two outcomes; methods with a single
 * outcome ignore it. target must be the type that the chosen branch casts to, otherwise the cast
 * throws ClassCastException.
 */
package mini.video.chat;

import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.services.FirebaseConfigModel;
import com.services.FirebaseRemoteConfigService;

import org.webrtc.AppRTCGLView;
import org.webrtc.managers.RemoteCaptureInterface;
import org.webrtc.managers.StreamManager;

import app.callbacks.ActionCallback;
import app.ui.listeners.ActionListener;
import app.ui.listeners.UpdateProfileInterface;

public final class ActivityCallbacks implements ActionCallback, ActionListener, StreamManager.BitmaCaptureInterface, AppRTCGLView.ScreenshotCallback, RemoteCaptureInterface, StreamManager.BluetoothHandler, ActivityResultCallback, FirebaseRemoteConfigService.Handler, StreamManager.BlackScreenWatchInterface, UpdateProfileInterface {
    /**
     * Branch selector: 11 starts translation in runMainAction, 4 picks the preview path in
     * captureDone and 5 picks the paused bitmap in onScreenshotReady; any other value takes each
     * method's default.
     */
    public final int kind;
    public final Object target;

    public ActivityCallbacks(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public final void runMainAction() {
        switch (this.kind) {
            case 11:
                MainActivity.runStartTranslation((MainActivity) this.target);
                return;
            default:
                // Any kind other than 11 takes this branch.
                MainActivity.runStopTranslationWithRating((MainActivity) this.target);
                return;
        }
    }

    @Override
    public final void captureDone(Bitmap bitmap) {
        switch (this.kind) {
            case 4:
                MainActivity.runCapturePreviewBitmap((MainActivity) this.target, bitmap);
                return;
            default:
                MainActivity.runFirstFrameBitmap((MainActivity) this.target, bitmap);
                return;
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The generic callback delivers an Object, which is cast to ActivityResult before it is
        // forwarded.
        ActivityResult result = (ActivityResult) obj;
        MainActivity.runNewActivityResult((MainActivity) this.target, result);
    }

    @Override
    public final void onFetched(FirebaseConfigModel firebaseConfigModel) {
        MainActivity.runUpdateRemoteConfigData((MainActivity) this.target, firebaseConfigModel);
    }

    @Override
    public final void onRequireBluetoothPermission() {
        MainActivity.runInitStreamManagerPermissions((MainActivity) this.target);
    }

    @Override
    public final void onScreenshotReady(Bitmap bitmap) {
        switch (this.kind) {
            case 5:
                MainActivity.runPreparePausedBitmap((MainActivity) this.target, bitmap);
                return;
            default:
                // Only this branch expects target to be a MainActivity$3 rather than a
                // MainActivity.
                MainActivity$3.handleScreenshot((MainActivity$3) this.target, bitmap);
                return;
        }
    }

    @Override
    public final void passed() {
        // Forwards to the countdown-finish handler without checking kind.
        MainActivity.runCountdownFinish((MainActivity) this.target);
    }
}

/*
 * Adapter for a splash-screen keep-on-screen condition, a screenshot callback and an
 * activity-result callback, with kind as its only state. In shouldKeepOnScreen, kinds 0 to 2 each
 * have their own source and any other kind uses alwaysFalse. In onActivityResult, kind 5 discards
 * the result and any other kind sends it to SettingsActivity.
 */
package mini.video.chat;

import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import org.webrtc.AppRTCGLView;

public final class SplashCallbacks implements SplashScreen.KeepOnScreenCondition, AppRTCGLView.ScreenshotCallback, ActivityResultCallback {
    public final int kind;

    public SplashCallbacks(int i) {
        this.kind = i;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 5:
                MainActivity.discardActivityResult((ActivityResult) obj);
                return;
            default:
                SettingsActivity.onWebInfoResult((ActivityResult) obj);
                return;
        }
    }

    @Override
    public final void onScreenshotReady(Bitmap bitmap) {
        // Ignores kind; every instance forwards screenshots to runReportBitmapScaled.
        MainActivity.runReportBitmapScaled(bitmap);
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        switch (this.kind) {
            case 0:
                return MainActivity$11.lambdaLoginFailFalse();
            case 1:
                return MainActivity$11.lambdaLoginSuccessFalse();
            case 2:
                return MainActivity.alwaysTrue();
            // Any kind outside 0 to 2 returns the value of alwaysFalse.
            default:
                return MainActivity.alwaysFalse();
        }
    }
}

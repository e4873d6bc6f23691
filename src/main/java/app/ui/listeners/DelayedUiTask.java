package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ui.minichat.views.VideoChatView;
import com.ui.minichat.views.socialLogin.SocialLoginView;
import com.utils.ThreadUtils;

import java.util.TimerTask;

/**
 * Timer task that hands its work over to the UI thread.
 */
public final class DelayedUiTask extends TimerTask {

    public final FrameLayout layout;
    public final int mode;


    /**
     * @param layout {@link FrameLayout} a VideoChatView for mode 0, otherwise a SocialLoginView
     * @param mode   mode of the task
     */
    public DelayedUiTask(FrameLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Mode 0 expects a VideoChatView and any other mode a SocialLoginView; a mismatched layout
        // fails the cast.
        switch (mode) {
            case 0: {
                // TimerTask runs on a background thread, so view work is handed to the UI thread.
                ThreadUtils.runOnUiThread(new VideoChatRunnable((VideoChatView) layout, 0));
                break;
            }
            default: {
                // A main-looper handler posts the work, so it runs after the current UI message.
                // Clearing the shown count lets the next online count through, so the login
                // screen's counter changes at most once per timer period.
                new Handler(Looper.getMainLooper()).post(() -> ((SocialLoginView) layout).onlineUsersView.setCurrentOnline(0));
                break;
            }
        }
    }
}

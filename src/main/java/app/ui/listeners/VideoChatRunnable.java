package app.ui.listeners;

import com.ui.minichat.views.VideoChatView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable acting on a VideoChatView, chosen by mode.
 */
public final class VideoChatRunnable implements Runnable {

    public final VideoChatView videoChatView;
    public final int mode;


    /**
     * @param videoChatView {@link VideoChatView} the task acts on
     * @param mode          0 hides the preview, otherwise refreshes the chat list.
     */
    public VideoChatRunnable(VideoChatView videoChatView, int mode) {
        this.mode = mode;
        this.videoChatView = videoChatView;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Mode 0 hides the preview.
                VideoChatView.hidePreview(videoChatView);
                break;
            }
            default: {
                VideoChatView outerVideoChatView = videoChatView;
                Intrinsics.checkNotNullParameter(outerVideoChatView, "this$0");
                // Any other mode redraws the whole chat list.
                outerVideoChatView.getChatListAdapter().notifyDataSetChanged();
                break;
            }
        }
    }
}

/*
 * On each layout of the popup's anchor view, estimates the keyboard height from the gap between
 * the display height and the bottom of the anchor's visible window frame, plus the frame's top. A
 * gap of zero or less resets the popup's height to 0 and reports 0. Otherwise the value goes into
 * the static field for the current orientation. When it differs from the last one, it is also
 * reported to the listener and both orientations are saved.
 */
package keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardPopup host;

    public LayoutListener(final KeyboardPopup host) {
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        final KeyboardPopup host = this.host;
        View view = host.anchorView;
        if (view != null) {
            Point size = new Point();
            Activity activity = host.activity;
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            int orientation = activity.getResources().getConfiguration().orientation;
            // For example, a 2000 px display whose visible frame runs from 80 to 1200 gives a gap
            // of 800 and a height of 880.
            int heightDiff = size.y - rect.bottom;
            int top = rect.top;
            // Unlike a measured height, zero is reported on every layout that finds no gap, even
            // when 0 was already reported.
            if (heightDiff <= 0) {
                host.keyboardHeight = 0;
                KeyboardHeightListener listener = host.listener;
                if (listener != null) {
                    listener.onKeyboardHeightChanged(0, orientation);
                    return;
                }
                return;
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int height = heightDiff + top;
                // The static value is updated on every layout, even when unchanged, while the
                // listener and the save run only when the height changes.
                KeyboardPopup.portraitKeyboardHeight = height;
                if (host.keyboardHeight != height) {
                    host.keyboardHeight = height;
                    KeyboardHeightListener listener = host.listener;
                    if (listener != null) {
                        listener.onKeyboardHeightChanged(height, orientation);
                    }
                    // Saving writes both orientations' static heights and skips any still at 0.
                    host.saveKeyboardHeights();
                }
                return;
            }

            int height = heightDiff + top;
            KeyboardPopup.landscapeKeyboardHeight = height;
            if (host.keyboardHeight != height) {
                host.keyboardHeight = height;
                KeyboardHeightListener listener = host.listener;
                if (listener != null) {
                    listener.onKeyboardHeightChanged(height, orientation);
                }
                host.saveKeyboardHeights();
            }
        }
    }
}

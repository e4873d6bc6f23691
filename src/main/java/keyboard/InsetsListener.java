/*
 * Reacts to window inset changes by reading whether the on-screen keyboard is visible and how far
 * its bottom inset reaches, and stores both on the owning KeyboardPopup. When that height differs
 * from the last one seen, a visible keyboard's height is kept in the static field for the current
 * orientation and passed to the popup's listener. A hidden keyboard reports height zero instead
 * and leaves the static fields untouched.
 */
package keyboard;

import android.content.res.Configuration;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final KeyboardPopup host;

    public InsetsListener(KeyboardPopup host, View view) {
        this.host = host;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        KeyboardPopup host = this.host;
        host.isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        int bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        // Repeated insets with the same height do nothing, so the listener only hears of changes,
        // and a keyboard hiding is reported once.
        if (host.keyboardHeight != bottom) {
            host.keyboardHeight = bottom;
            int orientation = host.activity.getResources().getConfiguration().orientation;
            if (host.isKeyboardVisible) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    KeyboardPopup.portraitKeyboardHeight = bottom;
                } else {
                    KeyboardPopup.landscapeKeyboardHeight = bottom;
                }
                KeyboardHeightListener listener = host.listener;
                if (listener != null) {
                    listener.onKeyboardHeightChanged(bottom, orientation);
                }

            } else {
                KeyboardHeightListener listener = host.listener;
                if (listener != null) {
                    listener.onKeyboardHeightChanged(0, orientation);
                }
            }
        }
        return insets;
    }
}

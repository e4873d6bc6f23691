/*
 * Tracks the on-screen keyboard's height for an activity in one of two ways, chosen by
 * VersionChecker. One way is an insets listener on the given content view. The other is a
 * zero-width, full-height popup whose layout is watched by LayoutListener. Measured heights land
 * in the static per-orientation fields, which every instance shares, and in this instance's
 * keyboardHeight, and are reported to the optional listener. The popup path also loads the stored
 * heights from SharedPreferences and saves them back through saveKeyboardHeights.
 */
package keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

import com.utils.VersionChecker;

public final class KeyboardPopup extends PopupWindow {

    /**
     * Last measured heights per orientation; they are static, so both listener types and every
     * popup read and write the same values. 0 means not yet known.
     */
    public static int portraitKeyboardHeight = 0;
    public static int landscapeKeyboardHeight = 0;

    public final Activity activity;
    public View contentView;
    public View anchorView;
    public Boolean isKeyboardVisible = Boolean.FALSE;
    /**
     * Height last reported for this popup; both listeners compare against it so they report only
     * changes.
     */
    public int keyboardHeight = 0;
    public KeyboardHeightListener listener;

    public KeyboardPopup(Activity activity, View contentView) {
        super(activity);
        this.activity = activity;
        this.contentView = contentView;

        if (VersionChecker.isApplySafeAreaPadding()) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    contentView,
                    new InsetsListener(this, contentView)
            );
        } else {
            // A blank view fills the popup; with ADJUST_RESIZE and INPUT_METHOD_NEEDED the popup
            // window is resized when the keyboard shows, so the anchor's visible frame reveals the
            // space the keyboard takes.
            anchorView = new View(activity);
            setContentView(anchorView);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

            // From here on, contentView points at the activity's content root instead of the view
            // passed in.
            this.contentView = activity.findViewById(android.R.id.content);
            // Zero width keeps the popup from covering the activity's content, while full height
            // lets its frame span the whole screen.
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            SharedPreferences prefs = activity.getSharedPreferences(
                    "portraitkeyboardheight",
                    Context.MODE_PRIVATE
            );
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("portraitkeyboardheight", portraitKeyboardHeight);
            editor.putInt("landkeyboardheight", landscapeKeyboardHeight);

            // The static heights are loaded from the stored preferences, and each defaults to 0
            // when it was never saved.
            portraitKeyboardHeight = prefs.getInt("portraitkeyboardheight", 0);
            landscapeKeyboardHeight = prefs.getInt("landkeyboardheight", 0);
        }
    }

    /**
     * Persists the static heights. A height of zero or less is skipped, so an orientation not yet
     * measured never overwrites a saved value. apply() writes in the background without blocking
     * the caller.
     */
    public final void saveKeyboardHeights() {
        SharedPreferences prefs = activity.getSharedPreferences(
                "portraitkeyboardheight",
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = prefs.edit();

        if (portraitKeyboardHeight > 0) {
            editor.putInt("portraitkeyboardheight", portraitKeyboardHeight);
        }
        if (landscapeKeyboardHeight > 0) {
            editor.putInt("landkeyboardheight", landscapeKeyboardHeight);
        }
        editor.apply();
    }
}

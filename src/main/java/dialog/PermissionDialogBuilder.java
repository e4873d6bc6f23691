package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;

/**
 * What a PermissionDialog shows and reports: its text and colours, the positive button's text and
 * colour, and the callbacks of its button, of dismissing and of cancelling. There is no negative
 * text, so the negative callback has no button to come from.
 */
public final class PermissionDialogBuilder {
    public final Context context;
    public CharSequence content;
    /**
     * 0 keeps the theme's background.
     */
    public int backgroundColor;
    public int contentColor;
    /**
     * Must be set to true for contentColor to apply.
     */
    public boolean contentColorSet;
    public CharSequence positiveText;
    public ColorStateList positiveColor;
    /**
     * positiveColor applies only when this is true and the colour is non-null.
     */
    public boolean positiveColorSet;
    public ButtonCallback positiveCallback;
    public ButtonCallback negativeCallback;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;

    public PermissionDialogBuilder(Context context) {
        this.context = context;
    }
}

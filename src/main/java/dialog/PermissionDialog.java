/*
 * Builds one AlertDialog at construction from a PermissionDialogBuilder's message, its optional
 * positive button, and its dismiss and cancel listeners. It keeps the builder so show can style
 * the dialog. The colours go on only after dialog.show(), once the window, message view and
 * positive button exist; before that the lookups may return null, which the checks here skip.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mini.video.chat.R;

/**
 * A message dialog built from a PermissionDialogBuilder, such as the one that sends the user to
 * the app's settings when a permission was refused.
 */
public final class PermissionDialog {
    public final PermissionDialogBuilder builder;
    public final AlertDialog dialog;

    public PermissionDialog(PermissionDialogBuilder builder) {
        this.builder = builder;
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context, R.style.AlertDialogTheme).setMessage(builder.content);
        if (builder.positiveText != null) {
            // The callback gets this wrapper, not the AlertDialog; without positiveText no button
            // is added at all.
            alert.setPositiveButton(builder.positiveText, (d, which) -> {
                if (builder.positiveCallback != null) builder.positiveCallback.onClick(this, which);
            });
        }
        alert.setOnDismissListener(builder.dismissListener);
        alert.setOnCancelListener(builder.cancelListener);
        this.dialog = alert.create();
    }

    public void show() {
        dialog.show();
        // A backgroundColor of 0 counts as no colour, while the message and button colours rely on
        // their Set flags.
        if (builder.backgroundColor != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        TextView message = dialog.findViewById(android.R.id.message);
        if (builder.contentColorSet && message != null) {
            message.setTextColor(builder.contentColor);
        }
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (builder.positiveColorSet && builder.positiveColor != null && positive != null) {
            positive.setTextColor(builder.positiveColor);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

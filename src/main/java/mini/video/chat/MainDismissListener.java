/*
 * Dismiss listener with no state that hands the dialog to MainActivity.discardSettingAlertDialog.
 */
package mini.video.chat;

import android.content.DialogInterface;

public final class MainDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity.discardSettingAlertDialog(dialogInterface);
    }
}

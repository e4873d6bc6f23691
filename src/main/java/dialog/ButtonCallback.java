package dialog;

/**
 * A button of a PermissionDialog was pressed; which is the DialogInterface.BUTTON_ constant of
 * that button.
 */
public interface ButtonCallback {
    /**
     * dialog is the wrapper rather than the AlertDialog, so handlers can call its dismiss().
     */
    void onClick(PermissionDialog dialog, int which);
}

/*
 * Turns a PermissionDialog.Callback into a dialog button handler. The dialog and which arguments
 * are ignored, so only the fixed code reaches the callback.
 */
package helper;

import android.content.DialogInterface;

/** "Cancel" button of the permission dialog: reports action 0. */
public class CancelListener implements DialogInterface.OnClickListener {
    public final PermissionDialog.Callback callback;

    public CancelListener(PermissionDialog.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onAction(0);
    }
}

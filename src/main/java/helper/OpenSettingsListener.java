/*
 * Adapts a PermissionDialog.Callback to a dialog button. The click always reports the same code,
 * whatever dialog or button delivered it.
 */
package helper;

import android.content.DialogInterface;

/** "Settings" button of the permission dialog: reports action 1. */
public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final PermissionDialog.Callback callback;

    public OpenSettingsListener(PermissionDialog.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onAction(1);
    }
}

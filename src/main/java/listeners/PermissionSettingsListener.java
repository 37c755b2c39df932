package listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and opens this app's page in the system settings. The
 * context comes from the dialog, since the owner passed in is a permission listener, not a
 * context.
 */
public class PermissionSettingsListener implements DialogInterface.OnClickListener {

    // Neither argument is needed: the owner and tag only name who set the listener.
    public PermissionSettingsListener(Object owner, int tag) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = ((Dialog) dialog).getContext();
        dialog.dismiss();
        SettingsClickListener.openAppSettings(context);
    }
}

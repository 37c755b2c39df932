package helper;

import android.app.Dialog;

/** The one permission dialog that may be showing, and the callback its buttons report to. */
public class PermissionDialog {
    public static Dialog dialog;

    public interface Callback {
        /** 1 = open settings, 0 = cancel. */
        void onAction(int action);
    }
}

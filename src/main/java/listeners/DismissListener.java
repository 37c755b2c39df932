package listeners;

import android.content.DialogInterface;

/** Dialog button that only closes the dialog; one constant per screen that uses it. */
public enum DismissListener implements DialogInterface.OnClickListener {
    CREATION,
    VIDEO;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

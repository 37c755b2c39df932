/*
 * Colours the dialog's buttons once the dialog is on screen. The listener must be attached to an
 * androidx AlertDialog, because onShow casts to that class.
 */
package helper;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.gartenia.glitchvideo_pro.R;

/** Colours an AlertDialog's positive and negative buttons with appColor once it shows. */
public class DialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons exist only after the dialog shows, which is why the colouring runs here
        // rather than at build time.
        AlertDialog dialog = (AlertDialog) dialogInterface;
        int color = ContextCompat.getColor(dialog.getContext(), R.color.appColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}

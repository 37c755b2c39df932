// Stand-in for the maker's rate library dialog
// (jp.gartenia.android.my_rate_recommend.rate.RateDialogFragment): asks the user to rate the app
// named by the "app_name" argument and remembers a yes in the "pref_name" preferences.
package jp.gartenia.android.my_rate_recommend.rate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class RateDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = requireContext();
        // Either button also closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(args.getString("app_name"))
                .setPositiveButton("Rate", (dialog, which) -> context
                        .getSharedPreferences(args.getString("pref_name"), Context.MODE_PRIVATE)
                        .edit().putBoolean("rate_zumi", true).apply())
                .setNegativeButton("Later", null)
                .create();
    }
}

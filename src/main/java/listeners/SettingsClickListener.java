package listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MainActivity;

/** Opens this app's page in the system settings. */
public class SettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    // The int is the caller's tag for this listener; it does not change what a click does.
    public SettingsClickListener(MainActivity activity, int tag) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        openAppSettings(activity);
    }

    public static void openAppSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}

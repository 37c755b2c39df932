// Stand-in for the media player library's utilities (obfuscated o5.t_2): user-agent string and
// clamp.
package o5;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class t_2 {
    // e.g. "simpleExoPlayer/1.0 (Linux;Android 15)"; "?" when the version name is missing.
    public static String t(Context context, String appName) {
        String versionName = "?";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                versionName = name;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    // Clamps v to [min, max].
    public static float g(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}

package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ColorPalette {
    // Timeline colour of each effect, indexed by effect id (1..19); index 0 is not used by an effect.
    public static String[] colors = {
            "#9E9E9E", "#FF1744", "#F50057", "#D500F9", "#651FFF",
            "#3D5AFE", "#2979FF", "#00B0FF", "#00E5FF", "#1DE9B6",
            "#00E676", "#76FF03", "#C6FF00", "#FFEA00", "#FFC400",
            "#FF9100", "#FF3D00", "#8D6E63", "#78909C", "#FFFFFF",
    };

    // True when the active network is connected.
    public static boolean isActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

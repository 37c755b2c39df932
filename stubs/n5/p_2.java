// Stand-in for the media player library's default data-source factory (obfuscated n5.p_2).
package n5;

import android.content.Context;

public class p_2 {
    public final Context context;
    public final String userAgent;

    public p_2(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}

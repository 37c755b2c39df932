// Stand-in for the media player library's extractor media source (obfuscated y4.f_2): a media
// source carrying the Uri it plays.
package y4;

import android.net.Uri;

public class f_2 {
    public final Uri uri;

    public f_2(Uri uri, n5.p_2 dataSourceFactory, g4.f_2 extractorsFactory, n5.s_2 loadErrorPolicy,
               String customCacheKey, int continueLoadingCheckIntervalBytes, Object tag, Object extra) {
        this.uri = uri;
    }
}

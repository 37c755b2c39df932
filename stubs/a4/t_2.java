// Stand-in for the media player library's media item (obfuscated a4.t_2); only its playback
// properties (a4.t_2.d) are used.
package a4;

import android.net.Uri;

import java.util.List;

public class t_2 {
    // Playback properties. Of the nine arguments only the uri (a) and the tag (h, 8th argument)
    // are kept.
    public static class d {
        public final Uri a;
        public final Object h;

        public d(Uri uri, String mimeType, String drmScheme, List<?> streamKeys, String customCacheKey,
                 List<?> subtitles, Object adsConfiguration, Object tag, Object extras) {
            this.a = uri;
            this.h = tag;
        }
    }
}

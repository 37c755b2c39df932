// Stand-in for the media player library's progressive media source (obfuscated y4.x_2) and its
// factory b_2. It is an f_2 source, so the player opens both kinds alike.
package y4;

import android.net.Uri;

public class x_2 extends f_2 {
    public x_2(Uri uri, n5.p_2 dataSourceFactory, g4.f_2 extractorsFactory) {
        super(uri, dataSourceFactory, extractorsFactory, new n5.s_2(), null, 1048576, null, null);
    }

    // Factory
    public static class b_2 {
        public final n5.p_2 dataSourceFactory;
        public final g4.f_2 extractorsFactory;

        public b_2(n5.p_2 dataSourceFactory, g4.f_2 extractorsFactory) {
            this.dataSourceFactory = dataSourceFactory;
            this.extractorsFactory = extractorsFactory;
        }

        public x_2 a(Uri uri) {
            return new x_2(uri, dataSourceFactory, extractorsFactory);
        }
    }
}

package audio;

import android.net.Uri;

public class AudioCatalog {
    // An audio track the user picked.
    public static class SelectedItem {
        public Uri uri;

        public SelectedItem(Uri uri) {
            this.uri = uri;
        }
    }
}

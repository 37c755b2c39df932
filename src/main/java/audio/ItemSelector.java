package audio;

import android.widget.ImageButton;

public class ItemSelector {
    public interface SelectionListener {
        // The track was chosen as the video's audio.
        void onAudioSelected(AudioCatalog.SelectedItem item);

        // The track's preview button was tapped.
        void onItemSelected(AudioCatalog.SelectedItem item, ImageButton button);

        // The chosen audio was removed.
        void onAudioCleared();
    }
}

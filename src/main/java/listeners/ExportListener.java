package listeners;

import android.widget.Toast;

import com.gartenia.glitchvideo_pro.R;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoMainActivity;

import export.VideoExporter;

import filter.GlEffectFilter;

import model.MediaClip;

// Follows an export: reports progress to the save overlay, sets the export filter's effect for the
// frame being written, and tells the user when the export is over.
public class ExportListener implements VideoExporter.Listener {
    public final VideoMainActivity activity;
    public final GlEffectFilter filter;

    public ExportListener(VideoMainActivity activity, GlEffectFilter filter) {
        this.activity = activity;
        this.filter = filter;
    }

    // progress runs 0..1 over the first clip's trim window.
    @Override
    public void onProgress(double progress) {
        activity.saveProgress = (int) (progress * 100);
        MediaClip clip = activity.mediaClips.get(0);
        activity.applyEffectAt(filter, clip.trimStart + (long) (progress * (clip.trimEnd - clip.trimStart)));
    }

    @Override
    public void onCompleted() {
        activity.exporting = false;
        activity.runOnUiThread(() -> Toast.makeText(activity,
                activity.getString(R.string.editor_saved, activity.outputPath), Toast.LENGTH_LONG).show());
    }

    @Override
    public void onFailed(Exception e) {
        activity.exporting = false;
        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.editor_save_failed, Toast.LENGTH_LONG).show());
    }
}

// Stand-in for the maker's GPU video exporter (export.VideoExporter), which re-encodes through
// the effect shader. Run by ExportRunnable, this one only remuxes with org.mp4parser: the source
// video cut to [trimStart, trimEnd] with its own audio, or the chosen audio in its place.
// outputSize, scaleMode, speed and filter are renderer settings; they are held but not applied.
package export;

import android.content.Context;
import android.net.Uri;
import android.util.Size;

import java.util.concurrent.ExecutorService;

import filter.GlEffectFilter;

public class VideoExporter {
    public final Uri source;
    public final String outputPath;
    public final Context context;
    // Audio file to use instead of the source's audio, or null
    public final Uri audio;

    public Size outputSize;
    public int scaleMode;
    public float speed = 1;
    public GlEffectFilter filter;
    // Trim window in ms
    public long trimStart;
    public long trimEnd;
    public Listener listener;
    public ExecutorService executor;

    public VideoExporter(Uri source, String outputPath, Context context, Uri audio) {
        this.source = source;
        this.outputPath = outputPath;
        this.context = context;
        this.audio = audio;
    }

    public interface Listener {
        // progress 0..1
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception e);
    }
}

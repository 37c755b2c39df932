package model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

// One source video on the timeline. All times are in ms: timelineStart is where the clip sits on
// the timeline, [trimStart, trimEnd] is the kept part of the source, sourceDuration its full length.
public class MediaClip {
    public Uri uri;
    public Bitmap thumbnail;
    public long timelineStart;
    public long trimStart;
    public long trimEnd;
    public long sourceDuration;

    // Nothing reads the context or the id back, so they are not kept.
    public MediaClip(Context context, String id) {
    }

    // An unset trim end keeps the whole source.
    public void prepare() {
        if (trimEnd == 0) {
            trimEnd = sourceDuration;
        }
    }
}

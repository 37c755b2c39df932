/*
 * Sets up VideoMainActivity against a real two-second mp4. The constructor routes the save and
 * temp folders into a test folder, copies the clip out of test resources, and tells the metadata
 * shadow the clip's duration and a 1920x1080 frame. start() launches editors and keeps their
 * controllers so close() can tear them all down, while idle() and tick() drive the main looper and
 * the activity's progress handler.
 */
package com.gartenia.glitchvideo_pro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoMainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import storage.StorageDirs;

/** VideoMainActivity on a copy of media/tiny.mp4 (2 s), which the decoder shadow shows as 1920x1080. */
final class EditorFixture {
    /**
     * Copy of the clip; its path is the video_path extra that each start() passes.
     */
    final File video;
    /**
     * Every controller start() made, in order, for close().
     */
    final List<ActivityController<VideoMainActivity>> started = new ArrayList<>();

    EditorFixture(File dir) throws Exception {
        StorageDirs.saveDir = StorageDirs.videoDir = new File(dir, "save");
        StorageDirs.tempDir = new File(dir, "temp");
        video = copy("tiny.mp4", new File(dir, "in.mp4"));
        // Registered under Uri.parse of the same path the activity receives, with the 2000 ms
        // duration the tests expect as sourceDuration.
        register(Uri.parse(video.getPath()), 2000);
    }

    static File copy(String media, File to) throws Exception {
        to.getParentFile().mkdirs();
        // Read from the test classpath under /media/; Files.copy fails if to already exists, so
        // each target must be new.
        try (InputStream in = EditorFixture.class.getResourceAsStream("/media/" + media)) {
            Files.copy(in, to.toPath());
        }
        return to;
    }

    // What the device's decoder tells of uri; getFrameAtTime() asks the shadow for time 1.
    static Uri register(Uri uri, long ms) {
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        return uri;
    }

    VideoMainActivity start() {
        ActivityController<VideoMainActivity> c = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent().putExtra("video_path", video.getPath())).setup();
        started.add(c);
        // onCreate swallows its exceptions; the handler is set last.
        assertNotNull(c.get().progressHandler);
        return c.get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tick(VideoMainActivity a, int what) {
        // idle(0) runs the message now without moving the clock.
        a.progressHandler.sendEmptyMessage(what);
        idle(0);
    }

    // Pausing stops the activities' tick executors.
    void close() {
        // Pause comes before stop and destroy, the order a real exit takes.
        for (ActivityController<VideoMainActivity> c : started) c.pause().stop().destroy();
    }
}

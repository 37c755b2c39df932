/*
 * Robolectric tests for the saved-creations screen and the player it opens. setUp points the
 * storage folders at one Creations folder, file() writes sized and dated files there, and
 * creations() starts MyCreation with the main looper drained so its list is ready. The tests check
 * the newest-first card list, the empty state across a pause and resume, and tapping a card into
 * VideoPlayActivity. In VideoPlayActivity, play and pause clicks fade a controls view in and out.
 * Each test writes its files before creations() runs, or resumes the screen afterwards, because
 * the list only changes at those points here.
 */
package com.gartenia.glitchvideo_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenia.glitchvideo_pro.glitchvideomaker.Utils.MyVideoView;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MyCreation;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoPlayActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import storage.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * The Creations folder under external storage; the save and video folders both point here so
     * the screen reads what file() writes.
     */
    File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStorageDirectory(), "Creations");
        StorageDirs.saveDir = StorageDirs.videoDir = dir;
    }

    /**
     * Creates name in dir with the given length and modification time; the time decides which card
     * comes first.
     */
    File file(String name, long bytes, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // setLength sizes the file without writing content; 1572864 is 1.5 × 1048576, the size
        // later shown as 1.50 MB.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
        }
        // Set after the file is closed, so no later write moves the time again.
        f.setLastModified(modified);
        return f;
    }

    ActivityController<MyCreation> creations() {
        ActivityController<MyCreation> c = Robolectric.buildActivity(MyCreation.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCreation.class)).setup();
        // Drains work posted during start-up so the list and the empty view are filled before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Returns null for a hidden view, so a test can tell a hidden field from one that is shown but
     * empty.
     */
    String text(View card, int id) {
        TextView v = card.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    VideoPlayActivity play(Intent intent) {
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void listsCreationsNewestFirstAndTapPlaysOne() throws Exception {
        // GregorianCalendar counts months from zero, so 2 is the third month, as the date
        // assertion below shows.
        long noon = new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis();
        File mp4 = file("old.mp4", 1572864, noon);
        // A zero-byte gif one second newer; it is expected first, with its duration view hidden.
        file("new.gif", 0, noon + 1000);
        // The newest file, but not a video or gif, so it must not be listed.
        file("notes.txt", 10, noon + 2000);
        // The retriever shadow answers only for this path; 3725000 ms is 1 h 2 min 5 s, shown as
        // 1:2:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(mp4.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        MyCreation a = creations().get();
        ActionBar bar = a.getSupportActionBar();
        assertEquals(a.getString(R.string.txt_my_creation), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, a.findViewById(R.id.no_video).getVisibility());
        RecyclerView rv = a.findViewById(R.id.pictures_recyclerView);
        // Only the mp4 and the gif count; notes.txt is left out.
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        // Equal tops mean both cards sit in one row.
        assertEquals(first.getTop(), second.getTop());
        assertEquals("new.gif", text(first, R.id.tv_name));
        assertEquals(null, text(first, R.id.tv_duration));
        assertEquals("old.mp4", text(second, R.id.tv_name));
        assertEquals("1.50 MB", text(second, R.id.tv_size));
        assertEquals("Mar 05, 2024", text(second, R.id.tv_date));
        assertEquals("1:2:05", text(second, R.id.tv_duration));
        // 65000 ms is 1 min 5 s; with no hour part the text is minutes and two-digit seconds.
        assertEquals("1:05", MyCreation.formatDuration(65000));

        // Clicking the mp4 card must start VideoPlayActivity with an intent that plays this file.
        second.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        VideoPlayActivity p = play(next);
        // The activity registers itself as the view's play/pause listener.
        assertSame(p, p.videoView.playPauseListener);
        ShadowVideoView video = shadowOf(p.videoView);
        assertEquals(mp4.getAbsolutePath(), video.getVideoPath());
        // Playback starts by itself once setup finishes.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The home-as-up item finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsNoVideoUntilACreationIsSaved() throws Exception {
        ActivityController<MyCreation> c = creations();
        View none = c.get().findViewById(R.id.no_video);
        RecyclerView rv = c.get().findViewById(R.id.pictures_recyclerView);
        assertEquals(View.VISIBLE, none.getVisibility());
        // A lone non-video file keeps the empty view and an empty list after the resume rereads
        // the folder.
        file("notes.txt", 10, 1709640000000L);
        c.pause().resume();
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, rv.getAdapter().getItemCount());
        // Any mp4, even 10 bytes long, is enough to hide the empty view.
        file("clip.mp4", 10, 1709726400000L);
        c.pause().resume();
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /**
     * Controls appear within 600 ms of pausing, stay while paused, and go within 600 ms of playing
     * again.
     */
    @Test
    public void pauseFadesControlsInAndStartFadesThemOut() throws Exception {
        VideoPlayActivity p = play(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_path", file("a.mp4", 10, 1709640000000L).getAbsolutePath()));
        MyVideoView v = p.videoView;
        assertEquals(View.GONE, p.controlsView.getVisibility());
        v.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(v).getCurrentVideoState());
        idle(600);
        assertEquals(View.VISIBLE, p.controlsView.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, p.controlsView.getVisibility());
        v.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        // Right after the click the fade-out has not yet hidden them.
        assertEquals(View.VISIBLE, p.controlsView.getVisibility());
        idle(600);
        assertEquals(View.GONE, p.controlsView.getVisibility());
    }

    /**
     * Advances the paused main-looper clock by ms, running whatever falls due in that span.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

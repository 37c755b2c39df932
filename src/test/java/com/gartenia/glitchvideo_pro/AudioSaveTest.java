/*
 * Robolectric tests for the editor's audio choice, audio preview buttons, activity-result audio
 * pickup and saving. Each test gets a fresh EditorFixture in a temporary folder and a started
 * VideoMainActivity with a copied tone.m4a registered at 3000. Save tests wait on a bounded loop
 * that runs the main looper. They then parse the written MP4 with mp4parser and compare track
 * lengths and samples.
 */
package com.gartenia.glitchvideo_pro;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.gartenia.glitchvideo_pro.EditorFixture.copy;
import static com.gartenia.glitchvideo_pro.EditorFixture.idle;
import static com.gartenia.glitchvideo_pro.EditorFixture.register;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import audio.AudioCatalog.SelectedItem;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MyCreation;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoMainActivity;
import filter.GlEffectFilter;
import listeners.ExportListener;
import model.EffectSegment;
import model.MediaClip;
import storage.StorageDirs;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioSaveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    EditorFixture f;
    VideoMainActivity a;
    File toneFile;
    SelectedItem tone;
    View panel, overlay;

    @Before
    public void setUp() throws Exception {
        f = new EditorFixture(tmp.getRoot());
        a = f.start();
        toneFile = copy("tone.m4a", new File(tmp.getRoot(), "tone.m4a"));
        tone = new SelectedItem(register(Uri.fromFile(toneFile), 3000));
        panel = a.findViewById(R.id.fragmentAudio);
        // The panel starts visible so each test can check that choosing or clearing audio hides
        // it.
        panel.setVisibility(VISIBLE);
        overlay = a.findViewById(R.id.saveLoadingView);
    }

    @After
    public void tearDown() {
        f.close();
    }

    @Test
    public void choosingAudioMutesTheVideoAndPlaysBothFromTheTrimStart() {
        // Set before selecting so that onAudioSelected reads the 500 trim start.
        a.mediaClips.get(0).trimStart = 500;
        a.onAudioSelected(tone);
        assertEquals(GONE, panel.getVisibility());
        assertEquals(0, a.videoPlayer.A, 0);
        assertEquals(500, a.videoPlayer.c());
        assertEquals(500, a.audioPlayer.c());
        assertTrue(a.videoPlayer.m() && a.audioPlayer.m());
        assertSame(a.audioPlayer, a.timelineCallback.secondaryTrack);
        assertEquals(100, a.downloadProgressBar.getProgress());
        idle(3000);
        assertEquals(3000, a.audioPlayer.c());
    }

    static int icon(ImageButton b) {
        return shadowOf(b.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewButtonsToggleAndClearingDropsTheAudio() {
        // Two buttons show that starting a second preview resets the first one's icon to play.
        // Tapping the same button again stops the preview.
        ImageButton one = new ImageButton(a), two = new ImageButton(a);
        a.onItemSelected(tone, one);
        assertEquals(R.drawable.ic_pause, icon(one));
        assertFalse(a.videoPlayer.m());
        assertTrue(a.previewPlayer.m());
        a.onItemSelected(tone, two);
        assertEquals(R.drawable.ic_play, icon(one));
        assertEquals(R.drawable.ic_pause, icon(two));
        assertTrue(a.previewPlayer.m());
        a.onItemSelected(tone, two);
        assertEquals(R.drawable.ic_play, icon(two));
        assertFalse(a.previewPlayer.m());

        // Set directly so onAudioCleared has a URI to drop.
        a.audioUri = tone.uri;
        a.onAudioCleared();
        assertNull(a.audioUri);
        assertEquals(GONE, panel.getVisibility());
    }

    @Test
    public void activityResultTakesTempM4a() throws Exception {
        // Request 1 with resultCode -1 (RESULT_OK) while no temp.m4a exists must leave the audio
        // unset. The same call after temp.m4a is placed in StorageDirs.tempDir must adopt it.
        shadowOf(a).callOnActivityResult(1, -1, null);
        assertNull(a.audioUri);
        assertNull(a.timelineCallback.secondaryTrack);
        Uri temp = register(Uri.fromFile(copy("tone.m4a", new File(StorageDirs.tempDir, "temp.m4a"))), 3000);
        shadowOf(a).callOnActivityResult(1, -1, null);
        assertEquals(temp, a.audioUri);
        assertSame(a.audioPlayer, a.timelineCallback.secondaryTrack);
        assertTrue(a.audioPlayer.m());
    }

    // Bounded wait for the export thread, running the main looper.
    static void await(BooleanSupplier done) {
        // Fails the test via assertTrue once 30000 ms pass without the condition becoming true.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); idle(0)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    // The tick hides the overlay once the export is over.
    File saved(boolean clickSave) {
        // Passing false lets a caller that already clicked Save, inside its own locked block,
        // reuse just the waiting part.
        if (clickSave) a.findViewById(R.id.saveButton).performClick();
        await(() -> overlay.getVisibility() == GONE);
        assertFalse(a.exporting);
        assertEquals(1, a.progressTask.what);
        return new File(a.outputPath);
    }

    static Track track(File file, String handler) throws Exception {
        // Returns the first track with a matching MP4 handler type ("vide" or "soun"), or null if
        // there is none.
        for (Track t : MovieCreator.build(file.getPath()).getTracks()) if (t.getHandler().equals(handler)) return t;
        return null;
    }

    static double seconds(Track t) {
        // Duration is in timescale units, so dividing gives seconds. For example, the 500..1500 ms
        // trim should come out as 1.0.
        return (double) t.getDuration() / t.getTrackMetaData().getTimescale();
    }

    @Test
    public void saveWritesTheTrimmedVideoWithItsAudioOrTheChosenOne() throws Exception {
        MediaClip clip = a.mediaClips.get(0);
        clip.trimStart = 500;
        clip.trimEnd = 1500;
        // The export reports progress 0, then waits here for the segment list.
        List<EffectSegment> segments = a.effectSegments = Collections.synchronizedList(a.effectSegments);
        // -1 lets the wait below tell when the export has reported its first progress, 0.
        a.saveProgress = -1;
        // Holding the list's lock stalls the export thread at its first read of the segments. That
        // lets the test inject progress 0.37 and check that "37%" is shown before the export moves
        // on.
        synchronized (segments) {
            a.findViewById(R.id.saveButton).performClick();
            assertEquals(VISIBLE, overlay.getVisibility());
            assertTrue(overlay.isClickable());
            await(() -> a.saveProgress == 0);
            new ExportListener(a, new GlEffectFilter(a)).onProgress(.37);
            EditorFixture.tick(a, 3);
            assertEquals("37%", ((TextView) a.findViewById(R.id.progressText)).getText().toString());
        }
        File out = saved(false);
        assertEquals(StorageDirs.saveDir, out.getParentFile());
        assertTrue(out.getName().matches("\\d{14}\\.mp4"));
        // The video must last exactly 1500 - 500 ms. The audio only has to land within 0.15 s of
        // that.
        assertEquals(1.0, seconds(track(out, "vide")), 1e-6);
        assertEquals(1.0, seconds(track(out, "soun")), .15);
        // A freshly built MyCreation must show the new file in its first row.
        MyCreation list = Robolectric.buildActivity(MyCreation.class).setup().get();
        assertEquals(out.getName(), ((TextView) list.recyclerView.getChildAt(0).findViewById(R.id.tv_name)).getText());

        // With the tone chosen and trimStart back at 0, the video spans 0..1500 ms, or 1.5 s. The
        // output's first audio sample must equal the tone's first sample, which shows the chosen
        // track replaces the clip's own sound.
        a.onAudioSelected(tone);
        clip.trimStart = 0;
        out = saved(true);
        assertEquals(VideoMainActivity.outputDir, out.getParentFile());
        assertEquals(1.5, seconds(track(out, "vide")), 1e-6);
        assertEquals(track(toneFile, "soun").getSamples().get(0).asByteBuffer(), track(out, "soun").getSamples().get(0).asByteBuffer());

        // With the output and the source video deleted, the next save must leave no file and end
        // with a "Save failed" toast.
        out.delete();
        f.video.delete();
        assertFalse(saved(true).exists());
        await(() -> "Save failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Robolectric tests of the video editor screen, driven through an EditorFixture that starts
 * VideoMainActivity on the two-second clip; setUp reads the players, the first MediaClip and the
 * timeline view from it. Helpers tap the preview, open a bottom-bar tool, drag on the timeline and
 * draw it into a bitmap. tick() pushes a progress message by hand, so playback clamping and the
 * effect preview can be checked at exact times. Tests cover the filter, ratio, trim and effect
 * tools, scroll seeking, the progress executor's lifecycle, the effect rules and back handling;
 * tearDown closes every started editor so no executor outlives a test.
 */
package com.gartenia.glitchvideo_pro;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.gartenia.glitchvideo_pro.EditorFixture.idle;
import static com.gartenia.glitchvideo_pro.EditorFixture.tick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.*;
import android.widget.LinearLayout;
import android.widget.TextView;

import a4.n0_2;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoMainActivity;
import com.gartenia.glitchvideo_pro.glitchvideomaker.customview.GlitchVideoTimelineView;
import filter.GlEffectFilter;
import model.EffectSegment;
import model.MediaClip;
import util.ColorPalette;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    EditorFixture f;
    VideoMainActivity a;
    n0_2 video;
    MediaClip clip;
    GlitchVideoTimelineView tl;

    @Before
    public void setUp() throws Exception {
        f = new EditorFixture(tmp.getRoot());
        a = f.start();
        video = a.videoPlayer;
        clip = a.mediaClips.get(0);
        tl = a.timelineView;
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * Asserts that video.m() equals on and that the play button is hidden exactly when on is true;
     * the tests use this pair as their playing check.
     */
    void playing(boolean on) {
        assertEquals(on, video.m());
        assertEquals(on ? View.GONE : View.VISIBLE, a.findViewById(R.id.playButton).getVisibility());
    }

    void tap() {
        a.playerView.performClick();
    }

    /**
     * Clicks entry item of the row inside bottomNavEdit, then returns the container that the
     * chosen tool fills with buttons.
     */
    LinearLayout tool(int item) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.bottomNavEdit)).getChildAt(0)).getChildAt(item).performClick();
        return a.findViewById(R.id.buttonEffectContainer);
    }

    static String label(LinearLayout row, int i) {
        return ((TextView) row.getChildAt(i).findViewById(R.id.filter_text)).getText().toString();
    }

    static void touch(View v, int action, float x) {
        // y stays at 50, inside the 100 px height the tests lay the timeline out with.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
    }

    /**
     * One full gesture in three events at the same y.
     */
    void drag(float from, float to) {
        touch(tl, ACTION_DOWN, from);
        touch(tl, ACTION_MOVE, to);
        touch(tl, ACTION_UP, to);
    }

    // 600 px at 60 s: 100 ms a pixel; the bitmap is wider, as ticks are drawn past the edge.
    Bitmap drawTimeline() {
        Bitmap bitmap = Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888);
        tl.layout(0, 0, 600, 100);
        tl.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void loadsTheClipAndTheTapPausesAndPlays() {
        // sourceDuration is the 2000 ms the fixture registered; the trim spans the whole source at
        // timeline position 0.
        assertEquals("2000 88x50 0 0-2000", clip.sourceDuration + " " + clip.thumbnail.getWidth() + "x"
                + clip.thumbnail.getHeight() + " " + clip.timelineStart + " " + clip.trimStart + "-" + clip.trimEnd);
        assertEquals(3, video.i());
        playing(true);
        // Timeline and activity share the very same list and filter objects, so an edit on either
        // side shows on the other.
        assertSame(a.mediaClips, tl.mediaList);
        assertSame(a.effectSegments, tl.filterUsedList);
        assertSame(a.filterTemp, tl.filterTemp);

        // Pausing after 700 ms and resuming 100 ms later must leave video.c() unchanged.
        idle(700);
        tap();
        long at = video.c();
        playing(false);
        idle(100);
        tap();
        playing(true);
        assertEquals(at, video.c());
        tap();
        // trimEnd moved below the point already reached; resuming then sets c() back to 0 and
        // plays.
        clip.trimEnd = 500;
        tap();
        assertEquals(0, video.c());
        playing(true);
        clip.trimEnd = 2000;
        // 2500 ms runs past the 2000 ms clip end; after it i() reads 4 instead of 3, and two taps
        // restart from 0.
        idle(2500);
        assertEquals(4, video.i());
        tap();
        tap();
        assertEquals(0, video.c());
        playing(true);
    }

    @Test
    public void tickKeepsPlaybackInTheTrimAndPreviewsTheEffect() {
        GlEffectFilter g = a.glEffectFilter;
        // Trim 500–1500 with a type-18 segment 400–900 that covers the trim start.
        clip.trimStart = 500;
        clip.trimEnd = 1500;
        a.effectSegments.add(new EffectSegment(400, 900, 18));
        // A tick pulls c() up to trimStart 500 and moves the timeline there.
        tick(a, 1);
        assertEquals(500, video.c());
        assertEquals(500, tl.currentTime);
        // Across these tests the expected type-18 progress is the time modulo 2000, divided by
        // 2000: 500→.25, 600→.3, 5000 and 7000→.5.
        check(g, 18, .25f, 0);

        // Child 6 is the seventh effect button; holding it overrides the segment and records from
        // 500, so 100 ms later the held record ends at 600.
        View hold7 = ((LinearLayout) a.findViewById(R.id.buttonEffectContainer)).getChildAt(6);
        touch(hold7, ACTION_DOWN, 0);
        idle(100);
        tick(a, 1);
        check(g, 7, 1.1f, .2f);
        assertEquals(600, a.filterTemp.endTime);
        touch(hold7, ACTION_UP, 0);

        // After pausing and 1000 ms more, a tick leaves the player stopped and the filter at type
        // 0.
        tap();
        idle(1000);
        tick(a, 1);
        playing(false);
        assertEquals(0, g.type);
    }

    @Test
    public void filterToolOffersThirteenFilters() {
        // Index 0 is None and 1–12 are numbered filters; a click sets both the activity's index
        // and the GL filter's.
        LinearLayout row = tool(0);
        assertEquals(13, row.getChildCount());
        assertEquals("None", label(row, 0));
        for (int i = 1; i <= 12; i++) assertEquals("Filter-" + i, label(row, i));
        row.getChildAt(5).performClick();
        assertEquals(5, a.effectIndex);
        assertEquals(5, a.glEffectFilter.filterIndex);
    }

    /**
     * Clicks ratio button i, then compares output size, GL scale and preview layout size as one
     * string.
     */
    void ratio(LinearLayout row, int i, String expected) {
        row.getChildAt(i).performClick();
        ViewGroup.LayoutParams lp = a.playerView.getLayoutParams();
        assertEquals(expected, a.outWidth + "x" + a.outHeight + " " + a.glEffectFilter.scaleX + ":"
                + a.glEffectFilter.scaleY + " " + lp.width + "x" + lp.height);
    }

    @Test
    public void ratioToolFitsTheSourceAndSizesThePreview() {
        LinearLayout row = tool(1);
        assertEquals(7, row.getChildCount());
        assertEquals("ORI", label(row, 0));
        int w = a.topWidth;
        assertTrue(w > 0);
        // ORI keeps the 16:9 source as 1280x720 at full scale; the preview fills topWidth and is w
        // / (1280/720) tall.
        ratio(row, 0, "1280x720 1.0:1.0 " + w + "x" + (int) (w / (1280 / 720.0)));
        // Square 720x720: scaleY .5625 is 1080/1920, and the preview is w by w.
        ratio(row, 1, "720x720 1.0:0.5625 " + w + "x" + w);
        // Portrait 720x1280: scaleY .31640625 is .5625 squared; the preview is w tall and .5625 w
        // wide.
        ratio(row, 3, "720x1280 1.0:0.31640625 " + (int) (w * .5625) + "x" + w);
    }

    @Test
    public void trimToolDragsTheHandlesInsideTheSource() {
        // The trim tool adds no buttons but switches the timeline into TRIM mode.
        assertEquals(0, tool(2).getChildCount());
        assertEquals(GlitchVideoTimelineView.TimelineMode.TRIM, tl.getMode());
        tl.layout(0, 0, 600, 100);
        drag(300, 290);
        assertEquals(0, clip.trimStart);
        // With currentTime 0 the draw places the handle rects, whose centers give the drag start
        // points.
        tl.currentTime = 0;
        drawTimeline();
        int start = tl.trimStartRect.centerX(), end = tl.trimEndRect.centerX();
        // 5 px right at 100 ms a pixel moves trimStart by 500; the 10 px drag left then clamps it
        // at 0.
        drag(start, start + 5);
        assertEquals(500, clip.trimStart);
        drag(start, start - 10);
        assertEquals(0, clip.trimStart);
        // The end handle clamps the same way, at the 2000 ms source length.
        drag(end, end - 5);
        assertEquals(1500, clip.trimEnd);
        drag(end, end + 10);
        assertEquals(2000, clip.trimEnd);
        // Dragging each handle past the other never inverts the range; both ends finish at 2000.
        drag(start, end + 10);
        drag(end, start - 10);
        assertEquals("2000-2000", clip.trimStart + "-" + clip.trimEnd);
        // a later clip is still drawn, and its cut part is darkened inside the clip's band
        clip.trimStart = 0;
        clip.trimEnd = 1500;
        clip.timelineStart = tl.currentTime = a.filterTemp.startTime = a.filterTemp.endTime = 40000;
        // The playhead sits at x 300, so x 319 is 1900 ms into the clip, inside the cut part
        // between 1500 and 2000, which is drawn black at alpha 200.
        assertEquals(Color.argb(200, 0, 0, 0), drawTimeline().getPixel(319, 70));
    }

    @Test
    public void effectToolRecordsTheHeldEffect() {
        LinearLayout row = tool(3);
        // 19 effect buttons, the last labeled Effect-19.
        assertEquals(19, row.getChildCount());
        assertEquals("Effect-19", label(row, 18));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView2).getVisibility());
        idle(300);
        // Pauses at a known point so the recording start can be compared with c().
        tap();
        long at = video.c();
        View hold5 = row.getChildAt(4);
        // Holding button 4, effect 5, resumes playback and starts recording at the paused
        // position.
        touch(hold5, ACTION_DOWN, 0);
        playing(true);
        assertTrue(a.isFilterRecording);
        assertEquals(at, a.filterTemp.startTime);
        idle(400);
        // Releasing after 400 ms pauses and stores an at..at+400 segment of effect 5, then resets
        // the record to id 0.
        touch(hold5, ACTION_UP, 0);
        playing(false);
        EffectSegment s = tl.filterUsedList.get(0);
        assertEquals(at + "-" + (at + 400) + " 5", s.startTime + "-" + s.endTime + " " + s.effectId);
        assertEquals(0, a.filterTemp.effectId);
        tl.currentTime = 0;
        // The segment midpoint, at+200, lies (at+200)/100 px right of the playhead at x 300; the
        // band at y 90 takes colour 5 of the palette.
        assertEquals(Color.parseColor(ColorPalette.colors[5]), drawTimeline().getPixel(300 + (int) (at + 200) / 100, 90));
    }

    @Test
    public void scrollDragSeeksBothTracksAndResumesWhatPlayed() {
        // The audio player becomes the callback's second track so seeks reach both players.
        n0_2 audio = a.timelineCallback.secondaryTrack = a.audioPlayer;
        idle(500);
        tick(a, 1);
        long t = tl.currentTime;
        tl.layout(0, 0, 600, 100);
        // Moving 10 px left advances 1000 ms; both players seek there and keep playing.
        drag(300, 290);
        assertEquals(t + 1000, tl.currentTime);
        assertEquals(t + 1000, video.c());
        assertEquals(t + 1000, audio.c());
        assertTrue(video.m() && audio.m());
        tap();
        // Paused, 20 px right would go 2000 ms back from about 1500, before 0, so time clamps to 0
        // and neither player restarts.
        drag(300, 320);
        assertEquals(0, tl.currentTime);
        assertEquals(0, audio.c());
        assertFalse(video.m() || audio.m());
    }

    static Intent open(File video) {
        return new Intent().putExtra("video_path", video.getPath());
    }

    @Test
    public void oneProgressTimerAndNoCrashOnABadVideoOrWithoutMobileRadio() {
        // Only create runs first, to capture the executor made there; after start and resume that
        // executor is either still in use or shut down, so one at most runs.
        ActivityController<VideoMainActivity> c = Robolectric.buildActivity(VideoMainActivity.class, open(f.video)).create();
        ScheduledExecutorService first = c.get().progressExecutor;
        c.start().resume();
        assertTrue(first == c.get().progressExecutor || first.isShutdown());
        // A pause and resume must leave a live executor.
        c.pause().resume();
        assertFalse(c.get().progressExecutor.isShutdown());
        c.pause().stop().destroy();

        // This file was never created or registered, so create must finish the activity with the
        // unusable-file toast.
        ActivityController<VideoMainActivity> bad = Robolectric.buildActivity(VideoMainActivity.class,
                open(new File(tmp.getRoot(), "undecodable.mp4"))).create();
        assertTrue(bad.get().isFinishing());
        assertEquals("This file is unusable, please try with another one", ShadowToast.getTextOfLatestToast());
        bad.destroy();

        // With no active and no mobile network info, starting and then a connectivity broadcast
        // must not throw; idle(0) delivers the broadcast.
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        VideoMainActivity wifiOnly = f.start();
        assertNotNull(wifiOnly.networkReceiver);
        wifiOnly.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    /**
     * Progress and intensity are compared within 1e-5.
     */
    static void check(GlEffectFilter g, int type, float progress, float intensity) {
        assertEquals(type, g.type);
        assertEquals(progress, g.progress, 1e-5f);
        assertEquals(intensity, g.intensity, 1e-5f);
    }

    /**
     * A fresh filter for each call, so no earlier state leaks into the expected values.
     */
    GlEffectFilter type(int id, long time) {
        GlEffectFilter g = new GlEffectFilter(a);
        a.applyEffectType(g, id, time);
        return g;
    }

    @Test
    public void effectRules() {
        GlEffectFilter g = new GlEffectFilter(a);
        // Segments 100–1000 of type 7 and 500–800 of type 18 overlap; at 600 the later-added 18
        // wins.
        a.effectSegments.add(new EffectSegment(100, 1000, 7));
        a.effectSegments.add(new EffectSegment(500, 800, 18));
        a.applyEffectAt(g, 600);
        check(g, 18, .3f, 0);
        // At 500, the start of 18, only 7 applies; 1000 and 100 show the same for 7, so a segment
        // acts only strictly between its ends.
        a.applyEffectAt(g, 500);
        check(g, 7, 1, .25f);
        a.applyEffectAt(g, 1000);
        assertEquals(0, g.type);
        a.applyEffectAt(g, 100);
        assertEquals(0, g.type);
        // Id 9 reports type 8 with progress and intensity swapped against id 8 at the same time:
        // 1.02/1.03 versus 1.03/1.02 at 100 ms.
        check(type(7, 250), 7, 1.25f, .125f);
        check(type(8, 100), 8, 1.03f, 1.02f);
        check(type(9, 100), 8, 1.02f, 1.03f);
        check(type(9, 1300), 8, .86f, 1.19f);
        check(type(9, 250), 8, 1, 1.05f);
        check(type(18, 5000), 18, .5f, 0);
        check(type(18, 7000), 18, .5f, 0);
    }

    /**
     * A back key press and release, as the system sends them.
     */
    static void systemBack(VideoMainActivity v) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesUnlessSavingAndFirstLeavesTheAudioPanel() {
        // With the audio panel open and audioUri set, the first back closes the panel and drops
        // the uri, without finishing and with m() false.
        View panel = a.findViewById(R.id.fragmentAudio);
        panel.setVisibility(View.VISIBLE);
        a.audioUri = Uri.EMPTY;
        systemBack(a);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(a.audioUri);
        assertFalse(video.m() || a.isFinishing());
        // While exporting, back is ignored.
        a.exporting = true;
        systemBack(a);
        assertFalse(a.isFinishing());
        a.exporting = false;
        // The tap changes the player state before back, so the last check shows that m() reads
        // false again once back finishes.
        tap();
        systemBack(a);
        assertTrue(a.isFinishing());
        assertFalse(video.m());

        // A second editor checks the toolbar back button the same way.
        VideoMainActivity b = f.start();
        b.findViewById(R.id.backButton).performClick();
        assertTrue(b.isFinishing());
        assertFalse(b.videoPlayer.m());
    }
}

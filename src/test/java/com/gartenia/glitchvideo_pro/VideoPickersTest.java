/*
 * Exercises the video list and video selection screens under Robolectric against an in-memory
 * content provider registered under the authority "media". Each test calls video() to write a real
 * file under the app's files directory and append a matching row to the static ROWS, which
 * Store.query filters and sorts. setUp clears ROWS, makes paused AsyncTasks run inline, registers
 * the provider and grants both storage permissions, so videos must be added before an activity is
 * started to appear in its first load. The helpers start activities, advance the main looper, read
 * row views and adapter items, and take the editor intent's "video_path" extra.
 */
package com.gartenia.glitchvideo_pro;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.view.animation.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.*;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.*;

import helper.*;
import sorting.SortComparator;
import storage.FileHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoPickersTest {
    /**
     * The order matches the arrays built in video(): index 3 is the bucket name, and COLS.indexOf
     * maps projection and sort column names to array positions.
     */
    static final List<String> COLS = asList("_data", "_display_name", "duration", "bucket_display_name", "date_added", "date_modified");
    /**
     * Static so the provider, which Robolectric instantiates itself, sees the rows a test added;
     * setUp clears it so rows never carry over between tests.
     */
    static final List<Object[]> ROWS = new ArrayList<>();
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE", WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    final Application ctx = RuntimeEnvironment.getApplication();
    final ShadowApplication app = shadowOf(ctx);

    /** MediaStore stand-in: bucket selection, "column [DESC]" order. */
    public static class Store extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            List<Object[]> rows = new ArrayList<>();
            // Any non-null selection is treated as a bucket match on args[0], whatever its text; a
            // null selection keeps every row.
            for (Object[] r : ROWS) if (sel == null || r[3].equals(args[0])) rows.add(r);
            if (order != null) {
                // Only the first word names the column: "date_added DESC" gives index 4, and the
                // DESC suffix then reverses the comparator.
                int c = COLS.indexOf(order.split(" ")[0]);
                Comparator<Object[]> cmp = Comparator.comparing(r -> (Comparable) r[c]);
                rows.sort(order.endsWith("DESC") ? cmp.reversed() : cmp);
            }
            MatrixCursor cursor = new MatrixCursor(proj);
            // Values are emitted in the requested projection order, looked up by column name
            // rather than by row position.
            for (Object[] r : rows) cursor.addRow(Arrays.stream(proj).map(p -> r[COLS.indexOf(p)]).toArray());
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ROWS.clear();
        // Clears the static dialog left by an earlier test, so the one-dialog count starts from
        // nothing.
        PermissionDialog.dialog = null;
        // Paused AsyncTasks run on the calling thread, so loaders finish during setup or the next
        // idle() instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildContentProvider(Store.class).create("media");
        app.grantPermissions(READ, WRITE);
    }

    /**
     * Writes `bytes` zero bytes, so passing 0 makes an empty file; the row holds path, name,
     * duration in ms, dir as bucket, then the added and modified times, and the path is returned
     * for comparing with grids and intents.
     */
    String video(String dir, String name, int bytes, long duration, long added, long modified) throws Exception {
        File f = new File(ctx.getFilesDir(), dir + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
        ROWS.add(new Object[]{f.getPath(), name, duration, dir, added, modified});
        return f.getPath();
    }

    /**
     * Moves the paused main looper's clock on by ms and runs every task that falls due, which
     * finishes posted loader results and animations.
     */
    static void idle(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * setup() creates, starts, resumes and shows the activity; the 100 ms idle then lets the first
     * load and layout land before any assertion.
     */
    static <A extends Activity> A start(Class<A> type) {
        A a = Robolectric.buildActivity(type).setup().get();
        idle(100);
        return a;
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static List<String> col(List<HashMap<String, String>> items, String key) {
        return items.stream().map(i -> i.get(key)).collect(Collectors.toList());
    }

    /**
     * Pops the next started intent off the shadow queue and fails unless it targets the editor.
     */
    static String nextPath(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("video_path");
    }

    @Test
    public void videoListByNameWithDurationsOpensEditor() throws Exception {
        // 3725000 ms is 62 min 5 s, shown "62:05" with no hour part; 125400 ms is 2 min 5.4 s,
        // shown "2:05" with the fraction dropped. a.mp4 lists first by name although b.mp4 was
        // added first.
        String b = video("Movies", "b.mp4", 9, 3725000, 1, 1);
        video("Camera", "a.mp4", 9, 125400, 2, 2);
        var list = start(VideoListActivity_A.class);
        RecyclerView rv = list.findViewById(R.id.rvVideoList);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals("2:05", text(rv.getChildAt(0), R.id.tv_duration));
        assertEquals("62:05", text(rv.getChildAt(1), R.id.tv_duration));
        assertEquals(ctx.getString(R.string.app1), list.getSupportActionBar().getTitle());
        rv.getChildAt(1).performClick();
        assertEquals(b, nextPath(list));
        // Selecting the home item must finish the list; the back press below is checked on a fresh
        // instance.
        list.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(list.isFinishing());
        list = start(VideoListActivity_A.class);
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    static List<String> albums(VideoSelectionActivity_A s) {
        List<String> names = new ArrayList<>();
        var ad = s.albumList.getAdapter();
        // Each row view is built from the adapter without a recycled view, then its label is read.
        for (int i = 0; i < ad.getCount(); i++) names.add(text(ad.getView(i, null, s.albumList), R.id.list_row_tv));
        return names;
    }

    static List<String> grid(VideoSelectionActivity_A s) {
        // Reads the "path" of each item the grid adapter holds, in adapter order.
        return col(((VideoSelectionActivity_A.PhotoGridAdapter) s.photoGrid.getAdapter()).items, "path");
    }

    /** Arrow's end scale-x: -1 turned 180, 1 turned 360. */
    static float arrow(VideoSelectionActivity_A s) {
        // The first call starts the animation at now; the second samples it 9999 ms later, past
        // its end, and the scale-x entry is rounded so floating error in the rotation does not
        // matter.
        Animation turn = s.albumToggleIcon.getAnimation();
        Transformation t = new Transformation();
        long now = SystemClock.uptimeMillis();
        float[] m = new float[9];
        turn.getTransformation(now, t);
        turn.getTransformation(now + 9999, t);
        t.getMatrix().getValues(m);
        return Math.round(m[Matrix.MSCALE_X]);
    }

    @Test
    public void selectionNewestFirstByAlbumOpensEditor() throws Exception {
        // Both the added and the modified times rank m1, then c2, then c1, which is the
        // newest-first order the grid must show.
        String c1 = video("Camera", "c1.mp4", 9, 1, 100, 900);
        String m1 = video("Movies", "m1.mp4", 9, 1, 300, 1000);
        String c2 = video("Camera", "c2.mp4", 9, 1, 200, 950);
        var s = start(VideoSelectionActivity_A.class);
        assertEquals(3, s.photoGrid.getNumColumns());
        assertEquals(asList(m1, c2, c1), grid(s));
        assertTrue(s.albumButton.isShown() && !s.noPhotosText.isShown());
        assertEquals(asList("All Videos", "Movies", "Camera"), albums(s));
        s.albumButton.performClick();
        idle(500);
        assertTrue(s.albumList.isShown());
        // The opened list sits at y 0; once closed it rests just below the grid holder, at its
        // height plus 3.
        assertEquals(0f, s.albumList.getY(), 0);
        assertEquals(-1f, arrow(s), 0);
        // Position 2 is the Camera row, after All Videos and Movies.
        s.albumList.performItemClick(s.albumList.getAdapter().getView(2, null, s.albumList), 2, 2);
        idle(500);
        assertEquals("Camera", s.albumNameText.getText().toString());
        assertEquals(asList(c2, c1), grid(s));
        assertFalse(s.albumList.isShown());
        assertEquals(s.photosGridHolder.getHeight() + 3f, s.albumList.getY(), 0);
        assertEquals(1f, arrow(s), 0);
        // In the Camera grid c2 is newer, so child 1 is c1.
        s.photoGrid.getChildAt(1).findViewById(R.id.galleryImage).performClick();
        assertEquals(c1, nextPath(s));
        // finish() must delete the cache directory together with its content, and the media
        // directory; onDestroy() alone must leave a recreated cache directory in place.
        File cache = new File(FileHelper.getCachePath(s)), media = new File(FileHelper.getMediaPath(s));
        assertTrue(new File(cache, "x").mkdirs() && media.mkdirs());
        s.finish();
        assertFalse(cache.exists() || media.exists());
        assertTrue(cache.mkdirs());
        s.onDestroy();
        assertTrue(cache.exists());
    }

    @Test
    public void selectionNeedsBothPermissionsAndTellsWhenEmpty() {
        // Each permission is denied on its own, the activity must finish on start, and the
        // permission is granted back before the next round.
        for (String missing : new String[]{READ, WRITE}) {
            app.denyPermissions(missing);
            assertTrue(missing, start(VideoSelectionActivity_A.class).isFinishing());
            app.grantPermissions(missing);
        }
        var s = start(VideoSelectionActivity_A.class);
        // With no rows the empty message shows and the album button stays hidden.
        assertTrue(s.noPhotosText.isShown() && !s.albumButton.isShown());
    }

    @Test
    public void denialShowsToastOrSettingsDialogOnce() {
        var s = start(VideoSelectionActivity_A.class);
        var pm = shadowOf(ctx.getPackageManager());
        String[] perms = {READ};
        // -1 is PackageManager.PERMISSION_DENIED.
        int[] denied = {-1};
        // With a rationale to show, a denial gives only a toast and no dialog.
        pm.setShouldShowRequestPermissionRationale(READ, true);
        s.onRequestPermissionsResult(101, perms, denied);
        assertEquals("You must allow Vimory to take pictures and record video", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        pm.setShouldShowRequestPermissionRationale(READ, false);
        // Two denials without a rationale must still open just one dialog.
        s.onRequestPermissionsResult(101, perms, denied);
        s.onRequestPermissionsResult(101, perms, denied);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) PermissionDialog.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's posted work run, so the settings intent is started.
        idle(1);
        Intent settings = shadowOf(s).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + ctx.getPackageName(), settings.getDataString());
    }

    @Test
    public void albumsTakeVisibleNonEmptyVideosSortedNumerically() throws Exception {
        // A name with a leading dot, a zero-byte file and a .jpg are all left out; only the
        // upper-case .3GP in Clips counts as a video.
        video("Hidden", ".h.mp4", 9, 1, 1, 1);
        video("Empty", "e.mp4", 0, 1, 2, 2);
        video("Photos", "p.jpg", 9, 1, 3, 3);
        video("Clips", "k.3GP", 9, 1, 4, 4);
        var c = Robolectric.buildActivity(VideoSelectionActivity_A.class).setup();
        idle(100);
        assertEquals(asList("All Videos", "Clips"), albums(c.get()));
        video("Movies", "m.mp4", 9, 1, 5, 5);
        // The Movies row is added after the first load, and pause then resume starts a new load.
        c.pause().resume();
        // the shown list changes only when the loader is done
        assertEquals(2, c.get().albumList.getAdapter().getCount());
        // Runs tasks already due without moving the clock, which delivers the new loader result.
        idle(0);
        assertEquals(asList("All Videos", "Movies", "Clips"), albums(c.get()));
        List<HashMap<String, String>> items = new ArrayList<>();
        for (String t : new String[]{"900", "1000", "95"}) items.add(MediaItems.createItem(t, "", t, "", null));
        // The items carry timestamps "900", "1000" and "95"; ascending numeric order gives 95,
        // 900, 1000, where plain string order would give "1000", "900", "95".
        items.sort(new SortComparator("timestamp", "asc", 1));
        assertEquals(asList("95", "900", "1000"), col(items, "timestamp"));
    }
}

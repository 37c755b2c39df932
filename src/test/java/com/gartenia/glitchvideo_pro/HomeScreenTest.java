/*
 * Robolectric tests of the home screen, MainActivity. They cover the rate dialog schedule kept in
 * SharedPreferences, the settings icon, and the creation and video tiles, which ask for storage
 * permissions through Dexter before opening MyCreation or a video picker. A fake ContentProvider,
 * registered under the media and downloads authorities, answers _data queries from the static ROWS
 * map, so getPathFromUri and the picker result resolve to file paths. setUp resets Dexter's
 * singleton and ROWS before launching, since both outlive a single test.
 */
package com.gartenia.glitchvideo_pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.widget.TextView;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MainActivity;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.MyCreation;
import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoMainActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /** Provider's "_data" by uri (+ "/" + _id arg). */
    static final Map<String, String> ROWS = new HashMap<>();
    /**
     * Both storage permissions, in the order that denyAll reports results for them.
     */
    static final String[] PERMS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Returns a one-column _data cursor holding one row when ROWS has the key, else an empty
     * cursor; every write is a no-op.
     */
    public static class Provider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            // With selection args the key is the uri, a slash and the first arg, so a table uri
            // queried with an id matches the same key as the full item uri.
            String path = ROWS.get(a == null ? u.toString() : u + "/" + a[0]);
            if (path != null) c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private; the tests read and age the rate fields here.
     */
    final SharedPreferences prefs = app.getSharedPreferences("app", 0);
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Dexter keeps a static instance; clearing it drops a permission request left open by an
        // earlier test, which would otherwise block new ones.
        Field f = Dexter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ROWS.clear();
        Robolectric.buildContentProvider(Provider.class).create("media");
        Robolectric.buildContentProvider(Provider.class).create("downloads");
        start();
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
    }

    void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Returns the activity the click started, or null if none.
     */
    Intent click(int id) {
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs Dexter's activity; denies both for good. */
    AlertDialog denyAll(Intent dexter) {
        // -1 is PackageManager.PERMISSION_DENIED for both permissions.
        Robolectric.buildActivity(DexterActivity.class, dexter).create().get()
                .onRequestPermissionsResult(42, PERMS, new int[]{-1, -1});
        idle();
        // Clears queued starts so the next click's result is not mixed with earlier ones.
        shadowOf(main).clearNextStartedActivities();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String str(int id) { return app.getString(id); }

    void assertAppSettings(Intent i) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.gartenia.glitchvideo_pro", i.getDataString());
    }

    /** Ages rate_time past two days, restarts; returns dialogs shown. */
    int restartAged() {
        // 172_800_001 ms is 2 × 86,400,000 plus one.
        prefs.edit().putLong("rate_time", prefs.getLong("rate_time", 0) - 172_800_001L).commit();
        start();
        // getShownDialogs keeps dialogs from earlier starts in the same test, so the count is
        // cumulative.
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void rateDialogShowsTwiceAfterTwoDaysUntilRated() {
        // The first launch sets both timestamps, a zero request count and rate_zumi false.
        long review = prefs.getLong("reviewtime2", 0), t0 = prefs.getLong("rate_time", 0);
        assertEquals(0, prefs.getInt("rate_request_count", -1));
        assertFalse(prefs.getBoolean("rate_zumi", true));
        assertTrue(review > 0 && t0 > 0);
        // One aged start shows the dialog once and moves rate_time to t0 or later, leaving
        // reviewtime2 alone.
        assertEquals(1, restartAged());
        assertTrue(prefs.getLong("rate_time", 0) >= t0);
        assertEquals(review, prefs.getLong("reviewtime2", 0));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(str(R.string.app_name), title.getText().toString());
        // The second aged start shows another; the third adds none, as the request count stops at
        // 2.
        assertEquals(2, restartAged());
        assertEquals(2, restartAged());
        assertEquals(2, prefs.getInt("rate_request_count", 0));
        // button1 is the positive button; clicking it sets rate_zumi.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(prefs.getBoolean("rate_zumi", false));
        // Even with the count reset, a rated user sees no further dialog.
        prefs.edit().putInt("rate_request_count", 0).commit();
        assertEquals(2, restartAged());
    }

    @Test
    public void settingsIconOpensAppSettings() {
        assertAppSettings(click(R.id.imageViewSettings));
    }

    @Test
    public void creationTileWithPermissionsOpensMyCreation() {
        // With both permissions granted, the tile skips Dexter and opens MyCreation at once.
        shadowOf(app).grantPermissions(PERMS);
        assertEquals(MyCreation.class.getName(), click(R.id.layout_creation).getComponent().getClassName());
    }

    @Test
    public void permanentDenialShowsSettingsDialog() {
        // Without permissions the tile starts Dexter's activity; a second click while that request
        // is open starts nothing and logs REQUEST_ONGOING.
        Intent dexter = click(R.id.layout_creation);
        assertNull(click(R.id.layout_creation));
        assertTrue(ShadowLog.getLogsForTag("PermissionErrorListener").get(0).msg.contains("REQUEST_ONGOING"));
        // Permanent denial shows a dialog whose title, message and positive button come from
        // str97–str99.
        AlertDialog d = denyAll(dexter);
        assertTrue(d.isShowing());
        assertEquals(str(R.string.str97), shadowOf(d).getTitle().toString());
        assertEquals(str(R.string.str98), shadowOf(d).getMessage().toString());
        assertEquals(str(R.string.str99), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // While the dialog is up, the tile starts nothing.
        assertNull(click(R.id.layout_creation));
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // The video tile takes the same path; this time the positive button opens this app's
        // settings page.
        d = denyAll(click(R.id.layout_video));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertAppSettings(shadowOf(main).getNextStartedActivity());
    }

    Intent pick(String uri) {
        Intent i = click(R.id.layout_video);
        assertEquals(Intent.ACTION_PICK, i.getAction());
        assertEquals("video/*", i.getType());
        shadowOf(main).receiveResult(i, -1, new Intent().setData(Uri.parse(uri)));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void videoTilePicksAVideoAndOpensTheEditor() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        File video = new File(app.getCacheDir(), "a.mp4");
        video.createNewFile();
        String media = "content://media/external/video/media/5";
        ROWS.put(media, video.getPath());
        // A media content uri resolves through Provider's ROWS and a file uri directly; both give
        // the same path in video_path.
        for (String uri : new String[]{media, "file://" + video.getPath()}) {
            Intent i = pick(uri);
            assertEquals(VideoMainActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(video.getPath(), i.getStringExtra("video_path"));
        }
        // A file uri to a missing file starts nothing and shows the app100 toast.
        assertNull(pick("file:///none.mp4"));
        assertEquals(str(R.string.app100), ShadowToast.getTextOfLatestToast());
    }

    String path(String provider, String id) {
        // Registers a documents provider for the authority so the built uri counts as a document
        // uri, then resolves it.
        ResolveInfo ri = new ResolveInfo();
        ri.providerInfo = new ProviderInfo();
        ri.providerInfo.authority = "com.android." + provider + ".documents";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), ri);
        return MainActivity.getPathFromUri(app, DocumentsContract.buildDocumentUri(ri.providerInfo.authority, id));
    }

    @Test
    public void getPathFromUriBranches() {
        ROWS.put("content://downloads/public_downloads/7", "/d/7.mp4");
        ROWS.put("content://media/external/video/media/42", "/v/42.mp4");
        // A primary: id maps onto the external storage directory.
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/a.mp4", path("externalstorage", "primary:Movies/a.mp4"));
        // Downloads id 7 matches the public_downloads key and media video:42 the video table key;
        // the missing 43 returns null from the empty cursor.
        assertEquals("/d/7.mp4", path("providers.downloads", "7"));
        assertEquals("/v/42.mp4", path("providers.media", "video:42"));
        assertNull(path("providers.media", "video:43"));
        // A file uri yields its own path without a query.
        assertEquals("/x/b.mp4", MainActivity.getPathFromUri(app, Uri.parse("file:///x/b.mp4")));
    }
}

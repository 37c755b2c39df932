/*
 * Home screen that gates two actions behind storage permissions requested through Dexter. One
 * opens MyCreation. The other launches a video picker whose result goes through pickVideoLauncher,
 * where getPathFromUri turns the returned URI into a file path; only an existing file is passed to
 * VideoMainActivity as the "video_path" extra. onCreate seeds the rate counters in the "app"
 * preferences and stores them in the static prefs field, which onResume then reads to decide
 * whether to show the rate dialog; onCreate always runs first, so prefs is set by then. Both
 * buttons share the dialog field, so a visible permission dialog blocks further clicks.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gartenia.glitchvideo_pro.R;

import jp.gartenia.android.my_rate_recommend.rate.RateDialogFragment;

import listeners.DismissListener;
import listeners.PermissionSettingsListener;
import listeners.SettingsClickListener;

import callbacks.PermissionErrorListener;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    public LinearLayout layoutVideo;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    /**
     * Static, so it is shared by all instances and reassigned on each onCreate.
     */
    public static SharedPreferences prefs;

    /**
     * Registered in a field initializer so it exists before the activity starts, as the result API
     * requires; a result that is not OK or has no data does nothing.
     */
    public ActivityResultLauncher<Intent> pickVideoLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult activityResult) {
                try {
                    if (activityResult.getResultCode() == RESULT_OK) {
                        Intent intent = activityResult.getData();
                        if (intent != null) {
                            Uri data = intent.getData();
                            // May return null; a null or blank path, or one whose file is missing,
                            // takes the toast branch below.
                            String pathFromUri = getPathFromUri(getApplicationContext(), data);
                            boolean exists = false;
                            if (pathFromUri != null && pathFromUri.trim().length() > 0) {
                                try {
                                    // Any exception from the existence check is treated as a
                                    // missing file.
                                    if (new File(pathFromUri).exists()) {
                                        exists = true;
                                    }
                                } catch (Exception unused) {
                                }
                            }
                            if (!exists) {
                                try {
                                    // Shown when the picked item cannot be mapped to an existing
                                    // file, so VideoMainActivity never receives an unusable path.
                                    Toast.makeText(getApplicationContext(), getString(R.string.app100), Toast.LENGTH_LONG).show();
                                } catch (Exception exc) {
                                    exc.getStackTrace();
                                }
                            } else {
                                Intent intent2 = new Intent(getApplicationContext(), VideoMainActivity.class);
                                intent2.putExtra("video_path", pathFromUri);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent2);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches anything thrown while resolving the URI, such as a non-numeric
                    // downloads id, so the result callback never crashes the activity.
                    e.printStackTrace();
                }
            }
        });

    @SuppressLint("NewApi")
    public static String getPathFromUri(Context context, Uri uri) {
        String selection;
        String[] selectionArgs = null;
        // Plain, non-document URIs skip the rewriting and are queried with no selection.
        if (!DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            selection = null;
        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Needs a ":" in the document id; without one, docIdParts[1] throws.
            String[] docIdParts = DocumentsContract.getDocumentId(uri).split(":");
            // Example: "primary:Movies/a.mp4" becomes the external storage directory plus
            // "/Movies/a.mp4"; "1234-5678:Movies/a.mp4" on a removable volume becomes
            // "/storage/1234-5678/Movies/a.mp4".
            return ("primary".equalsIgnoreCase(docIdParts[0]) ? Environment.getExternalStorageDirectory() : "/storage/" + docIdParts[0]) + "/" + docIdParts[1];
        } else {
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Downloads documents carry a numeric id that is appended to the public downloads
                // URI; a non-numeric id makes Long.valueOf throw out of this method.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                selection = null;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] mediaIdParts = DocumentsContract.getDocumentId(uri).split(":");
                String mediaType = mediaIdParts[0];
                // Example: "video:42" queries the video media table with _id=? and argument "42".
                // A type other than image, video or audio keeps the document URI but still applies
                // that selection.
                if ("image".equals(mediaType)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(mediaType)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(mediaType)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selectionArgs = new String[]{mediaIdParts[1]};
                selection = "_id=?";
            } else {
                selection = null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned as the path without any query.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }
            // A null cursor or a missing "_data" column throws. The catch below turns that
            // into null, as does an empty result. The cursor is closed on every path.
            try (Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
                int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
                if (query.moveToFirst()) {
                    return query.getString(columnIndexOrThrow);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file: URIs already hold the path.
            return uri.getPath();
        } else {
            // Other schemes cannot be resolved.
            return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start4);

        prefs = getSharedPreferences("app", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Each key is written only when absent, so counters and times survive later launches;
        // seeding rate_time with the current time delays the first rate dialog by the full
        // interval.
        if (!prefs.contains("rate_request_count")) {
            edit.putInt("rate_request_count", 0);
        }
        if (!prefs.contains("rate_zumi")) {
            edit.putBoolean("rate_zumi", false);
        }
        if (!prefs.contains("rate_time")) {
            edit.putLong("rate_time", System.currentTimeMillis());
        }
        if (!prefs.contains("reviewtime2")) {
            edit.putLong("reviewtime2", System.currentTimeMillis());
        }
        // apply() writes to disk asynchronously but updates prefs in memory at once, so onResume
        // sees the values.
        edit.apply();

        ImageView imageViewSettings = findViewById(R.id.imageViewSettings);
        imageViewSettings.setOnClickListener(new SettingsClickListener(this, 0));

        layoutVideo = findViewById(R.id.layout_video);

        LinearLayout layoutCreation = findViewById(R.id.layout_creation);
        layoutCreation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignores the tap while a permission dialog is visible, so requests and dialogs do
                // not stack.
                if (dialog == null || !dialog.isShowing()) {
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    Dexter.withContext(MainActivity.this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            // Both checks run independently; a report with only ordinary denials
                            // leads to neither branch, leaving the user where they were.
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                startActivity(new Intent(MainActivity.this, MyCreation.class));
                            }
                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                try {
                                    // Offers the app settings, since the system no longer shows
                                    // the prompt after a permanent denial.
                                    dialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogStyle);
                                    dialogBuilder.setTitle(getString(R.string.str97));
                                    dialogBuilder.setMessage(getString(R.string.str98));
                                    // Here this is the anonymous permissions listener, not the
                                    // activity; the second argument is 0 in this branch and 1 in
                                    // the video branch.
                                    dialogBuilder.setPositiveButton(getString(R.string.str99), new PermissionSettingsListener(this, 0));
                                    dialogBuilder.setNegativeButton(getString(R.string.str32), DismissListener.CREATION);
                                    // Kept in the dialog field so the click guard above can see
                                    // it.
                                    dialog = dialogBuilder.create();
                                    dialog.show();
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                            }
                        }

                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continues straight to the system prompt without showing a rationale
                            // of its own.
                            permissionToken.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionErrorListener(this, 11)).onSameThread().check();
                }
            }
        });

        layoutVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog == null || !dialog.isShowing()) {
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    Dexter.withContext(MainActivity.this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }

                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                try {
                                    // ACTION_PICK limited to video MIME types is tried first.
                                    Intent intent = new Intent("android.intent.action.PICK");
                                    intent.setType("video/*");
                                    intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"video/*"});
                                    pickVideoLauncher.launch(intent, null);
                                } catch (Exception e) {
                                    // If launching the pick intent throws, for example when no app
                                    // handles it, GET_CONTENT with the same type is tried instead.
                                    Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                                    intent2.setType("video/*");
                                    pickVideoLauncher.launch(intent2, null);
                                    e.getStackTrace();
                                }
                            }
                            // Same settings dialog as the creation button, tagged for the video
                            // flow.
                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                try {
                                    dialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogStyle);
                                    dialogBuilder.setTitle(getString(R.string.str97));
                                    dialogBuilder.setMessage(getString(R.string.str98));
                                    dialogBuilder.setPositiveButton(getString(R.string.str99), new PermissionSettingsListener(this, 1));
                                    dialogBuilder.setNegativeButton(getString(R.string.str32), DismissListener.VIDEO);
                                    dialog = dialogBuilder.create();
                                    dialog.show();
                                } catch (Exception e2) {
                                    e2.getStackTrace();
                                }
                            }
                        }
                    }).withErrorListener(new PermissionErrorListener(this, 12)).onSameThread().check();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rate dialog: at most twice, with at least two days in between
        if (prefs.getInt("rate_request_count", 0) < 2 && !prefs.getBoolean("rate_zumi", false) && prefs.getLong("rate_time", 0) < System.currentTimeMillis() - 172800000) {
            SharedPreferences.Editor edit = prefs.edit();
            // Count and time are saved before the dialog is built, so a showing that throws still
            // uses up one of the two tries.
            edit.putInt("rate_request_count", prefs.getInt("rate_request_count", 0) + 1);
            edit.putLong("rate_time", System.currentTimeMillis());
            edit.apply();
            try {
                RateDialogFragment rateDialog = new RateDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("app_name", getString(R.string.app_name));
                // Passes the same preferences file name the activity uses.
                bundle.putString("pref_name", "app");
                rateDialog.setArguments(bundle);
                rateDialog.show(getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}

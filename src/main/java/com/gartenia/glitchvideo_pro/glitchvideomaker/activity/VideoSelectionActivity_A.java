/*
 * Shows the device's videos in a grid, with a slide-in folder list for narrowing the grid to one
 * folder, and opens a tapped video in VideoMainActivity. On each resume, if both storage
 * permissions are granted, two background tasks query MediaStore: AlbumLoader builds one entry per
 * folder plus an "All Videos" entry at the top, and VideoGridLoader fills the grid for
 * currentAlbum. Picking a folder sets currentAlbum, reloads the grid and then slides the list shut
 * through toggleAlbumList, with toggleReady blocking further toggles until the slide ends. The
 * static lists views, bitmaps and paths are created in onCreate and cleared and set to null by
 * cleanUp, which runs from both finish and onDestroy, and the cache and media folders are deleted
 * both at start and at cleanup.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gartenia.glitchvideo_pro.R;

import base.BaseActivity;

import helper.ButtonTouchListener;
import helper.CancelListener;
import helper.DialogShowListener;
import helper.DisplayHelper;
import helper.MediaItems;
import helper.OpenSettingsListener;
import helper.PermissionDialog;

import sorting.SortComparator;

import storage.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Row data lives in lists of string maps from MediaItems.createItem, read here by the keys
 * "album_name" and "path".
 */
public class VideoSelectionActivity_A extends BaseActivity {
    /**
     * Shared through static fields, so they outlive this instance until cleanUp sets them to null;
     * each onCreate gives them new empty lists.
     */
    public static List<String> paths = null;
    public static List<View> views = null;
    public static List<Bitmap> bitmaps = null;
    /**
     * True while the folder list is hidden; it flips only when a slide animation ends, not when
     * the slide starts.
     */
    public boolean albumListCollapsed = true;
    public ListView albumList;
    /**
     * Scroll position of the folder list, saved at the start of every toggle and restored whenever
     * a new list adapter is set.
     */
    public Parcelable albumListState;
    /**
     * Screen width divided by numColumns, for example 1080 / 3 = 360 px, used as the side of each
     * square grid cell.
     */
    public int columnWidth = 0;
    /**
     * Guards cleanUp so its second call, from finish then onDestroy, does nothing.
     */
    public boolean cleanedUp = false;
    /**
     * Either a MediaStore bucket display name or the special key that stands for every video.
     */
    public String currentAlbum;
    public DisplayHelper displayHelper;
    public GridView photoGrid;
    /**
     * Grid scroll position saved in onPause and restored after each grid reload; it is cleared on
     * a folder change so the new folder opens at the top.
     */
    public Parcelable photoGridState;
    public RelativeLayout photosGridHolder;
    public TextView albumNameText;
    public TextView noPhotosText;
    /**
     * Set by onActivityResult for request 201 and reset at the end of every onResume.
     */
    public boolean returnedFromCapture = false;
    public View albumButton;
    public ImageView albumToggleIcon;
    /**
     * False while a folder-list slide runs or a folder reload is pending, so taps in that window
     * are ignored.
     */
    public boolean toggleReady = true;
    /**
     * Holder height plus 3 px, the Y offset at which the folder list sits fully out of view below
     * the grid holder.
     */
    public float albumListHeight;
    public int numColumns = 3;
    public ArrayList<HashMap<String, String>> albums = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selection);
        // Raises the everything_fresh_start flag; commit writes it synchronously before the rest
        // of setup.
        SharedPreferences preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("everything_fresh_start", true);
        edit.commit();
        // Removes leftover temporary files so each visit to this screen starts with empty cache
        // and media folders.
        FileHelper.deleteDir(new File(FileHelper.getCachePath(this)));
        FileHelper.deleteDir(new File(FileHelper.getMediaPath(this)));
        ViewGroup viewGroup = findViewById(R.id.photo_selection_activity_root);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fresh static lists for this instance; cleanUp releases them later.
        views = new ArrayList<>();
        bitmaps = new ArrayList<>();
        paths = new ArrayList<>();
        System.currentTimeMillis();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoSelectionActivity_A.this.finish();
            }
        });
        this.displayHelper = new DisplayHelper(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        options.inDither = false;
        // key of the entry that lists all videos
        this.currentAlbum = "0All1PhotosVimory0000";
        this.noPhotosText = findViewById(R.id.no_photos_message);
        this.albumNameText = findViewById(R.id.album_name);
        this.albumToggleIcon = findViewById(R.id.album_toggle);
        this.albumButton = findViewById(R.id.album_button);
        this.albumNameText.setText("All Videos");
        this.albumButton.setOnTouchListener(new ButtonTouchListener());
        // Stays hidden until AlbumLoader finds at least one entry.
        this.albumButton.setVisibility(View.GONE);
        this.albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (toggleReady) {
                    toggleReady = false;
                    // Before opening, the adapter is rebuilt so the highlighted row matches the
                    // current folder.
                    if (albumListCollapsed) {
                        try {
                            albumList.setAdapter(new AlbumListAdapter(VideoSelectionActivity_A.this, albums));
                            if (albumListState != null) {
                                albumList.onRestoreInstanceState(albumListState);
                            }
                        } catch (Exception unused) {
                        }
                    }
                    toggleAlbumList();
                }
            }
        });
        this.photosGridHolder = findViewById(R.id.photos_grid_list_holder);
        // Posted so it runs after layout; read directly in onCreate, getHeight would still be 0.
        this.photosGridHolder.post(new Runnable() {
            public void run() {
                albumListHeight = photosGridHolder.getHeight() + 3;
            }
        });

        this.albumList = findViewById(R.id.photo_album_list);
        this.albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting toggleReady false here keeps further taps out until the grid reload
                // finishes and its toggleAlbumList call completes.
                if (toggleReady) {
                    toggleReady = false;
                    albumNameText.setText(((TextView) view.findViewById(R.id.list_row_tv))
                            .getText().toString());
                    // The position indexes albums directly because the list adapter is always
                    // built over that same list.
                    currentAlbum = albums.get(position).get("album_name");
                    photoGridState = null;

                    // Passing true makes the loader call toggleAlbumList when it finishes, sliding
                    // the open list shut over the new grid.
                    new VideoGridLoader(true).execute(new String[0]);
                }
            }
        });


        this.photoGrid = findViewById(R.id.photos_grid_view);
        this.photoGrid.setNumColumns(this.numColumns);
        // Integer division, so any leftover pixels of the screen width are not used by the cells.
        this.columnWidth = this.displayHelper.screenSize.x / this.numColumns;
        this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                PhotoGridAdapter adapter = (PhotoGridAdapter) photoGrid
                        .getAdapter();
                // With no adapter yet, path stays null and the decode below just reads nothing.
                String path = adapter != null ? adapter.items.get(position).get("path") : null;


                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only reads the file's header bounds; no pixels are loaded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // The press animation runs only once a thumbnail is showing in the cell.
                    if (((ImageView) view.findViewById(R.id.galleryImage)).getDrawable() != null) {
                        runGalleryItemClickAnimation(view);
                    }
                } catch (Exception e) {

                    Log.e("eeeeeeeeeeeeeee", "222............   " + e);

                    Toast.makeText(VideoSelectionActivity_A.this, "This file is unusable, please try with another one", Toast.LENGTH_LONG).show();
                }
            }
        });

        FrameLayout googleBanner = findViewById(R.id.google_banner);

        TextView bannerText = findViewById(R.id.texttt);
    }


    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {

        // Request code 101 is handled here; any other code goes to the superclass.
        if (code == 101) {
            // Only the first permission's result decides what happens.
            if (results[0] != PackageManager.PERMISSION_GRANTED) {
                // When the system may still show its own prompt, a toast is enough; otherwise the
                // user is sent toward the settings screen.
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Toast.makeText(this, "You must allow Vimory to take pictures and record video", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionDialog.Callback callback = new PermissionDialog.Callback() {
                    public void onAction(int action) {
                        // 1 opens the app's settings screen
                        if (action == 1) {
                            Context context = VideoSelectionActivity_A.this;
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            // NEW_TASK lets a plain Context start the settings screen, and the
                            // other two keep it out of the back stack and recents.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                        }
                    }
                };
                Dialog dialog = PermissionDialog.dialog;
                // The dialog is held in the static PermissionDialog.dialog, so a repeat denial
                // while one is showing does not stack a second dialog.
                if (dialog == null || !dialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("You must allow Vimory to take pictures and record video from Settings");
                    DialogInterface.OnClickListener openSettingsListener = new OpenSettingsListener(callback);
                    builder.setPositiveButton("Settings", openSettingsListener);
                    DialogInterface.OnClickListener cancelListener =
                            new CancelListener(callback);
                    builder.setNegativeButton("Cancel", cancelListener);
                    PermissionDialog.dialog = builder.create();
                    PermissionDialog.dialog.setOnShowListener(new DialogShowListener());
                    PermissionDialog.dialog.show();
                }
            }

        } else {
            try {
                // Errors from the superclass handling are swallowed.
                super.onRequestPermissionsResult(code, permissions, results);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both read and write storage access are required; with either missing, the screen closes
        // instead of asking.
        boolean granted = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            finish();
            return;
        }
        // Both loaders run again on every resume, so videos added while the app was paused appear.
        // The album loader replaces the list when it is done, in onPostExecute.
        new AlbumLoader().execute(new String[0]);
        new VideoGridLoader(false).execute(new String[0]);
        if (!this.returnedFromCapture) {
            views.size();
            bitmaps.size();
        }

        // Cleared on every resume, so the flag only covers the one resume right after request 201
        // returns.
        this.returnedFromCapture = false;
    }

    /**
     * Builds the folder list off the UI thread; doInBackground fills loaded and onPostExecute
     * moves it into albums.
     */
    public class AlbumLoader extends AsyncTask<String, Void, String> {
        /**
         * Parent folders already given an entry, so each folder yields one entry, from the first
         * accepted file met in cursor order.
         */
        public ArrayList<String> albumDirs = new ArrayList<>();
        public ArrayList<String> extensions = new ExtensionList();
        // Filled in the background; the shown list takes it over in onPostExecute.
        public ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        public void onPreExecute() {
            super.onPreExecute();
        }

        public String doInBackground(String[] params) {
            String result = " ";
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            Cursor cursor = VideoSelectionActivity_A.this.getContentResolver()
                    .query(uri, new String[]{"_data", "bucket_display_name", "date_modified"}, null, null, null);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        // a file only counts when it is visible, not empty and has one of the listed extensions
                        boolean accepted = true;
                        // A path that exists but is not a regular file keeps accepted true and
                        // still produces an entry.
                        if (file.isFile()) {
                            accepted = false;
                            String name = file.getName();
                            // Matching is case-sensitive: "clip.MP4" passes, but "clip.Mp4" or
                            // "clip.MKV" does not.
                            if (!name.startsWith(".") && file.length() != 0) {
                                for (int i = 0; i < this.extensions.size(); i++) {
                                    if (name.endsWith(this.extensions.get(i))) {
                                        accepted = true;
                                        break;
                                    }
                                }
                            }
                        }
                        String parent = file.getParent();
                        boolean alreadyListed = false;
                        if (!this.albumDirs.isEmpty() && this.albumDirs.contains(parent)) {
                            alreadyListed = true;
                        }
                        if (!alreadyListed && accepted) {
                            this.albumDirs.add(file.getParent());
                            // The entry is keyed by the bucket name, which is what VideoGridLoader
                            // later filters on.
                            loaded.add(
                                    MediaItems.createItem(bucketName, path, dateModified, MediaItems.formatDate(dateModified),
                                            MediaItems.getAlbumThumb(VideoSelectionActivity_A.this, bucketName)));
                        }
                    }
                } catch (Exception unused) {
                }
            }
            cursor.close();
            // Sorted before the "All Videos" entry is inserted, so that entry stays at index 0
            // whatever its timestamp.
            Collections.sort(loaded, new SortComparator("timestamp", "dsc", 1));

            // the first video found becomes the "All Videos" entry at the top
            boolean needsAllEntry = true;
            // A second query whose only use is its first readable row, which supplies the path
            // shown for the "All Videos" entry.
            Cursor allCursor = VideoSelectionActivity_A.this.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_modified"}, null,
                            null, null);
            // The loop ends after the first row that succeeds; a row that throws is skipped and
            // the next one is tried.
            while (allCursor.moveToNext() && needsAllEntry) {
                try {
                    String firstPath = allCursor.getString(allCursor.getColumnIndexOrThrow("_data"));
                    String firstDate = allCursor.getString(allCursor.getColumnIndexOrThrow("date_modified"));
                    loaded.add(0, MediaItems.createItem("0All1PhotosVimory0000", firstPath,
                            firstDate, MediaItems.formatDate(firstDate), "1"));
                    needsAllEntry = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            allCursor.close();
            return result;
        }

        public void onPostExecute(String result) {
            // Replaced on the UI thread, right before the new adapter, so an album never appears
            // twice across resumes.
            VideoSelectionActivity_A.this.albums.clear();
            VideoSelectionActivity_A.this.albums.addAll(loaded);
            VideoSelectionActivity_A.this.createAlbumsAdapter();
            // The "All Videos" entry counts here, so any video found in the second query is enough
            // to show the button.
            if (VideoSelectionActivity_A.this.albums.size() >= 1) {
                albumButton.setVisibility(View.VISIBLE);
                noPhotosText.setVisibility(View.GONE);
                return;
            }
            VideoSelectionActivity_A.this.noPhotosText.setVisibility(View.VISIBLE);
            albumButton.setVisibility(View.GONE);
        }

        /**
         * Six suffixes, compared with endsWith against each file name.
         */
        public class ExtensionList extends ArrayList<String> {
            public ExtensionList() {
                add(".mp4");
                add(".MP4");
                add(".3gp");
                add(".3GP");
                add(".mkv");
                add(".webm");
            }
        }
    }

    /**
     * Rebuilds the list over the current albums and restores the saved scroll; any error is
     * swallowed and the list keeps its old adapter.
     */
    public void createAlbumsAdapter() {
        try {
            this.albumList.setAdapter(new AlbumListAdapter(this, this.albums));
            if (this.albumListState != null) {
                this.albumList.onRestoreInstanceState(this.albumListState);
            }
        } catch (Exception unused) {
        }
    }

    public class AlbumListAdapter extends BaseAdapter {
        public Activity activity;
        public ArrayList<HashMap<String, String>> items;

        public long getItemId(int position) {
            return position;
        }

        /**
         * Every position is its own view type, so the list never hands one row's recycled view to
         * another position.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return getCount();
        }

        public AlbumListAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
            this.activity = activity;
            this.items = items;
        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * Returns the position, not the map; callers read rows from albums or items directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            View row = LayoutInflater.from(this.activity).inflate(R.layout.photo_album_row, viewGroup, false);
            ImageView imageView = row.findViewById(R.id.list_row_iv);
            TextView textView = row.findViewById(R.id.list_row_tv);
            ImageView selectedIcon = row.findViewById(R.id.list_row_selected_iv);
            HashMap<String, String> item = this.items.get(position);
            // The special key is shown as "All Videos"; every other row shows its bucket name.
            textView.setText(item.get("album_name").equals("0All1PhotosVimory0000") ? "All Videos" : item.get("album_name"));
            // Rows are inflated new each time, so only the selected row needs changing and no
            // reset is needed for the others.
            if (VideoSelectionActivity_A.this.currentAlbum.equals(item.get("album_name"))) {
                row.setBackgroundColor(Color.parseColor("#78000000"));
                selectedIcon.setVisibility(View.VISIBLE);
            }
            VideoSelectionActivity_A.this.loadThumbnail(item.get("path"), imageView);
            return row;
        }
    }


    /**
     * Loads the grid rows for currentAlbum off the UI thread and swaps in a new grid adapter when
     * done.
     */
    public class VideoGridLoader extends AsyncTask<String, Void, String> {
        public ArrayList<HashMap<String, String>> videos = new ArrayList<>();
        /**
         * True when a folder was picked from the open list, so the list is closed once the grid is
         * ready.
         */
        public boolean reopenAlbums;

        public void onPreExecute() {
            super.onPreExecute();
        }

        public VideoGridLoader(boolean reopenAlbums) {
            this.reopenAlbums = reopenAlbums;
        }

        public String doInBackground(String[] params) {
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            Cursor cursor;
            // The special key lists every video; any other value filters on bucket_display_name,
            // so two folders sharing a display name show together.
            if (VideoSelectionActivity_A.this.currentAlbum.equals("0All1PhotosVimory0000")) {
                cursor = VideoSelectionActivity_A.this.getContentResolver()
                        .query(contentUri, new String[]{"_data", "bucket_display_name", "date_modified"}, null, null, "date_added");
            } else {
                cursor = VideoSelectionActivity_A.this.getContentResolver().query(contentUri,
                        new String[]{"_data", "bucket_display_name", "date_modified"},
                        "bucket_display_name = ?", new String[]{VideoSelectionActivity_A.this.currentAlbum}, "date_added");
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                try {
                    // Unlike AlbumLoader, no existence, size or extension check is made, so every
                    // returned row becomes a cell.
                    videos.add(MediaItems.createItem(bucketName, path, dateModified, MediaItems.formatDate(dateModified), null));
                } catch (Exception unused) {
                }
            }
            cursor.close();
            // The query sorts by date_added ascending; reversing puts the newest video first.
            Collections.reverse(this.videos);
            return null;
        }

        public void onPostExecute(String result) {
            // A new adapter replaces the old one, which drops the old scroll, hence the restore
            // just below.
            photoGrid.setAdapter(new PhotoGridAdapter(VideoSelectionActivity_A.this, this.videos));
            if (photoGridState != null) {
                photoGrid.onRestoreInstanceState(photoGridState);
            }
            if (this.reopenAlbums) {
                toggleAlbumList();
            }
        }
    }


    /**
     * Each cell is a square thumbnail that opens the video editor when tapped.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        public Activity activity;
        public ArrayList<HashMap<String, String>> items;

        public long getItemId(int position) {
            return position;
        }

        public PhotoGridAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
            this.activity = activity;
            this.items = items;
            Log.e("eeeeeeeeeeeeeee", "data.......   " + this.items);
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            Log.e("eeeeeeeeeeeeeee", "data.......   " + this.items);
            Log.e("eeeeeeeeeeeeeee", " data.get(i)).get.......   " + this.items.get(position).get("path"));
            View cell = LayoutInflater.from(this.activity).inflate(R.layout.photos_grid_content, viewGroup, false);
            ImageView imageView = cell.findViewById(R.id.galleryImage);
            // Square cells sized to one column width.
            imageView.getLayoutParams().width = VideoSelectionActivity_A.this.columnWidth;
            imageView.getLayoutParams().height = VideoSelectionActivity_A.this.columnWidth;
            imageView.requestLayout();
            VideoSelectionActivity_A.this.loadThumbnail(this.items.get(position).get("path"), imageView);
            // The listener captures position, so each cell opens the path of the row it was built
            // for.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(VideoSelectionActivity_A.this, VideoMainActivity.class);
                    // The file path is sent under the "video_path" key, which VideoMainActivity
                    // reads.
                    intent.putExtra("video_path", PhotoGridAdapter.this.items.get(position).get("path"));
                    PhotoGridAdapter.this.activity.startActivity(intent);
                }
            });
            return cell;
        }
    }

    /**
     * Loads a square, center-cropped thumbnail of the file into imageView through Glide; any error
     * leaves the view as it was.
     */
    public void loadThumbnail(String path, final ImageView imageView) {
        try {
            RequestOptions imageOptions = new RequestOptions();
            // thumbnails are at most 200 px wide
            int size = this.columnWidth;
            if (size > 200) {
                size = 200;
            }
            imageOptions.override(size, size);
            imageOptions.centerCrop();
            // ALL caches both the decoded source and the resized result on disk.
            imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this).asBitmap().load(new File(path)).apply(imageOptions).listener(new RequestListener<Bitmap>() {
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false in both callbacks lets Glide carry on with its normal
                    // handling and set the image itself.
                    return false;
                }

                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // A white background is set behind the image once it has loaded.
                    imageView.setBackgroundColor(Color.WHITE);
                    return false;
                }
            }).into(imageView);

        } catch (Exception unused) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 201 marks the next resume as a return from capture.
        if (requestCode == 201) {
            this.returnedFromCapture = true;
        }
    }

    public boolean onNavigateUp() {
        finish();
        return true;
    }

    public void onDestroy() {
        // Runs cleanUp again in case finish was never called, such as when the system destroys the
        // activity.
        cleanUp();
        super.onDestroy();
    }

    public void finish() {
        // Deletion and release happen as soon as the screen is closed, not only when it is
        // destroyed.
        cleanUp();
        super.finish();
    }

    // Deletes the temporary folders and releases the shared lists, only once.
    public final void cleanUp() {
        // After this runs, the static lists stay null until the next onCreate makes new ones.
        if (!this.cleanedUp) {
            FileHelper.deleteDir(new File(FileHelper.getCachePath(this)));
            FileHelper.deleteDir(new File(FileHelper.getMediaPath(this)));
            List<View> viewList = views;
            if (viewList != null) {
                viewList.clear();
                views = null;
            }
            List<String> pathList = paths;
            if (pathList != null) {
                pathList.clear();
                paths = null;
            }
            List<Bitmap> bitmapList = bitmaps;
            if (bitmapList != null) {
                bitmapList.clear();
                bitmaps = null;
            }
            this.cleanedUp = true;
        }
    }

    public void onPause() {
        // Saved so the grid reload in the next onResume can return to the same scroll position.
        this.photoGridState = this.photoGrid.onSaveInstanceState();
        super.onPause();
    }

    /**
     * Shrinks the view to 90% around its center over 90 ms, then grows it back over another 90 ms,
     * 180 ms in all.
     */
    public void runGalleryItemClickAnimation(final View view) {
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps each end scale, so the view does not snap back between the two halves.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(90);
        final ScaleAnimation scaleAnimation2 =
                new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setDuration(90);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The second half starts only when the first one ends, chaining the two.
                view.startAnimation(scaleAnimation2);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(scaleAnimation);
    }

    // Slides the album list in or out and turns the arrow icon.
    public void toggleAlbumList() {
        // Saved before the slide, so reopening the list can restore where it was scrolled.
        this.albumListState = this.albumList.onSaveInstanceState();
        float endY;
        float startY;
        float fromDegrees;
        float toDegrees;
        // Opening slides from albumListHeight up to 0 and turns the arrow 0 to 180; closing does
        // the reverse, and turning to 360 leaves the arrow looking as it did at 0.
        if (this.albumListCollapsed) {
            startY = this.albumListHeight;
            endY = 0.0f;
            fromDegrees = 0.0f;
            toDegrees = 180.0f;
        } else {
            startY = 0.0f;
            endY = this.albumListHeight;
            fromDegrees = 180.0f;
            toDegrees = 360.0f;
        }
        final float fromY = startY;
        final float toY = endY;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Maps the eased fraction onto Y; while opening with height 1203, a fraction of
                // 0.5 puts the list at 601.5.
                albumList.setY(fromY + (toY - fromY) * (float) valueAnimator.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                // The list is hidden only after a closing slide, so it stays visible for the whole
                // slide out.
                albumListCollapsed = !albumListCollapsed;
                if (albumListCollapsed) {
                    albumList.setVisibility(View.GONE);
                }
                toggleReady = true;
                super.onAnimationEnd(animator);
            }
        });
        // Made visible before the slide starts so the list shows as it slides in.
        this.albumList.setVisibility(View.VISIBLE);
        animator.start();
        RotateAnimation rotateAnimation =
                new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The arrow turns in 200 ms, half the 400 ms slide, and fillAfter keeps its final angle.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        this.albumToggleIcon.startAnimation(rotateAnimation);
    }
}

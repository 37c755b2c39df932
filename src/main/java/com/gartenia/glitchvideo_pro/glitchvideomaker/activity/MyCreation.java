/*
 * Lists the app's saved .mp4 and .gif files from StorageDirs.videoDir in a two-column grid.
 * scanVideoFiles sorts the directory with FileComparator.DESCENDING, reads each matching file's
 * size, modification date and duration into a VideoItem, and toggles the static noVideoView
 * placeholder. That static view is set in onCreate and written by the static scan. onResume
 * rescans and replaces the adapter each time the screen returns.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import comparators.FileComparator;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenia.glitchvideo_pro.R;

import androidx.appcompat.app.AppCompatActivity;

import storage.StorageDirs;

import adapters.CreationAdapter;

import models.VideoItem;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class MyCreation extends AppCompatActivity {

    /**
     * Static so the static scanVideoFiles can reach it; null until onCreate runs, which the scan
     * tolerates by catching the failure.
     */
    public static ImageView noVideoView;
    public RecyclerView recyclerView;

    /**
     * Turns milliseconds into text, showing hours only when nonzero and padding seconds to two
     * digits. Example: 3725000 gives 1 h, 2 min, 5 s, so "1:2:05"; 65000 gives "1:05".
     */
    public static String formatDuration(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));
        // Minutes are taken from what is left after whole hours, and seconds from what is left
        // after whole minutes.
        int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((duration % (1000 * 60)) / 1000);

        String formattedDuration = "";
        if (hours > 0) {
            formattedDuration += hours + ":";
        }
        formattedDuration += minutes + ":" + ((seconds < 10) ? "0" + seconds : seconds);

        return formattedDuration;
    }

    public static ArrayList<VideoItem> scanVideoFiles(File dir) {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        ArrayList<File> videoFiles = new ArrayList<>();
        // listFiles returns null when dir is not a readable directory; that case returns an empty
        // list and shows the placeholder.
        File[] files = dir.listFiles();

        if (files == null) {
            try {
                noVideoView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            try {
                noVideoView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.getStackTrace();
            }

            System.out.println("Descending order.");
            Log.d("cccccccc", "Descending order.");

            Arrays.sort(files, FileComparator.DESCENDING);

            for (File file : files) {
                // Example: 5,242,880 bytes gives 5.0, shown below as "5.00 MB".
                double sizeMb = file.length() / 1024.0d / 1024.0d;
                // Only names ending in .mp4 or .gif are kept; the contains check stops the same
                // File from being added twice.
                if ((file.getName().endsWith(".mp4") || file.getName().endsWith(".gif")) && !videoFiles.contains(file)) {
                    videoFiles.add(file);

                    // Stays null when the file has no readable duration, since setDataSource, a
                    // null metadata value or parseLong throws into the catch.
                    String formattedDuration = null;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(file.getAbsolutePath());
                        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        formattedDuration = formatDuration(duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Released in finally so each retriever is freed even when reading
                            // metadata fails.
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d("<<<<<<<<<<<<<<<<<<<<", "duration :::   " + formattedDuration);

                    String formattedSize = new DecimalFormat("0.00").format(sizeMb);
                    String sizeText = formattedSize + " MB";

                    // The month abbreviation follows the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    VideoItem videoItem = new VideoItem(file.getName(), sizeText, file.getAbsolutePath(), sdf.format(Long.valueOf(file.lastModified())), formattedDuration);

                    videoItems.add(videoItem);
                    Log.d("<<<<<<<<<<<<<<<<<<<<", "size" + sizeText);
                    Log.d("<<<<<<<<<<<<<<<<<<<<", "file2.getName()" + file.getName());
                    Log.d("<<<<<<<<<<<<<<<<<<<<", "file2.getAbsolutePath()" + file.getAbsolutePath());
                    Log.d("<<<<<<<<<<<<<<<<<<<<", "After Format : " + sdf.format(Long.valueOf(file.lastModified())));
                }
            }
            try {
                // The placeholder is shown when the folder has entries but none match, as well as
                // when it is unreadable.
                if (videoFiles.size() == 0) {
                    noVideoView.setVisibility(View.VISIBLE);
                } else {
                    noVideoView.setVisibility(View.GONE);
                }
            } catch (Exception e2) {
                e2.getStackTrace();
            }
        }
        return videoItems;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.my_studio);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.txt_my_creation));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.appColor));
        recyclerView = findViewById(R.id.pictures_recyclerView);
        noVideoView = findViewById(R.id.no_video);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new layout manager and adapter are set on every resume, so files added or removed
        // elsewhere appear when returning.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        scanVideoFiles(StorageDirs.videoDir);
        recyclerView.setAdapter(new CreationAdapter(this, scanVideoFiles(StorageDirs.videoDir), this));
    }
}

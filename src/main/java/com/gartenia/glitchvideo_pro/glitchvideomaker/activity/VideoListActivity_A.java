/*
 * Shows every video the MediaStore reports on external storage in a two-column grid. onCreate
 * queries the path and duration columns ordered by display name, turns each row into a VideoInfo
 * with an "m:ss" duration, and hands the list to VideoListAdapter. The list is built once per
 * creation, not on resume.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartenia.glitchvideo_pro.R;

import androidx.appcompat.app.AppCompatActivity;

import adapters.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

import models.VideoInfo;

public class VideoListActivity_A extends AppCompatActivity {
    public VideoListAdapter adapter;
    public RecyclerView recyclerView;
    public List<VideoInfo> videoList;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The dispatcher runs any registered back callbacks or the default behaviour, then finish
        // closes the screen in either case.
        getOnBackPressedDispatcher().onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        String durationText;

        super.onCreate(bundle);
        setContentView(R.layout.activity_video_list);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app1));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.appColor));

        videoList = new ArrayList<>();
        getSharedPreferences("pref_ads", MODE_PRIVATE).getInt("ads_const", 0);

        recyclerView = findViewById(R.id.rvVideoList);
        // Fixed size lets the RecyclerView skip relayout of itself when items change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        getApplicationContext();
        ArrayList<VideoInfo> videoInfoList = new ArrayList<>();

        // Column order matters: index 0 is _data and index 1 is duration in the loop below.
        Cursor cursor = getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration"}, null, null, "_display_name ASC");

        // A null cursor or no rows leaves the list empty, and the grid shows nothing.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    VideoInfo videoInfo = new VideoInfo();
                    String videoPath = cursor.getString(0);

                    long durationMs = cursor.getLong(1);
                    // Example: 65000 ms gives 65 s, which is 1 minute and 5 seconds, so "1:05".
                    // Minutes are not split into hours, so 3,725,000 ms gives "62:05".
                    Integer durationValue = Integer.valueOf(String.valueOf(durationMs));
                    if (durationValue != null) {
                        int totalSeconds = durationValue.intValue() / 1000;
                        int minutes = totalSeconds / 60;
                        int seconds = totalSeconds % 60;
                        // Seconds below 10 get a leading zero; minutes are never padded.
                        durationText = seconds < 10 ? String.valueOf(minutes) + ":0" + String.valueOf(seconds) : String.valueOf(minutes) + ":" + String.valueOf(seconds);
                    } else {
                        durationText = null;
                    }
                    videoInfo.duration = durationText;
                    videoInfo.path = videoPath;
                    videoInfoList.add(videoInfo);
                    Log.d("SNEHA", "getAllVideoFromDevice: " + videoInfoList.size());
                }
            }
            // Closed once all rows are read.
            cursor.close();
        }

        // videoList and the adapter share the same list.
        videoList = videoInfoList;
        adapter = new VideoListAdapter(this, videoInfoList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

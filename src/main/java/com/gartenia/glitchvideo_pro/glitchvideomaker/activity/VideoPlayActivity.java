package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gartenia.glitchvideo_pro.R;
import com.gartenia.glitchvideo_pro.glitchvideomaker.Utils.MyVideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the file named by the "video_path" extra. A tap on the video pauses or resumes it;
 * MyVideoView fades the controls in and out around that.
 */
public class VideoPlayActivity extends AppCompatActivity implements MyVideoView.PlayPauseListener {
    public Handler handler = new Handler(Looper.getMainLooper());
    public View controlsView;
    public Runnable runnable = () -> controlsView.setVisibility(View.GONE);
    public MyVideoView videoView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);
        controlsView = findViewById(R.id.controlsView);
        videoView = findViewById(R.id.videoView);
        videoView.setOnPlayPauseListener(this);
        videoView.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("video_path"));
        videoView.start();
    }

    /** Shows the controls and hides them again after 3 s. */
    public void showControls() {
        controlsView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
    }
}

package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartenia.glitchvideo_pro.R;

public class VideoMainActivityHandler extends Handler {
    public final VideoMainActivity activity;

    public VideoMainActivityHandler(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1 is the playback tick and does nothing while saving or paused. Playback is kept
        // inside the first clip's trim window: before trimStart it jumps forward, and past trimEnd
        // it pauses and shows the play button.
        if (activity.videoPlayer != null && message.what == 1 && !activity.isSaving && activity.videoPlayer.isPlaying()) {
            if (activity.videoPlayer.getClipPosition() < activity.mediaList.get(0).trimStart) {
                activity.videoPlayer.seekTo(activity.mediaList.get(0).trimStart);
            }
            if (activity.videoPlayer.getClipPosition() > activity.mediaList.get(0).trimEnd) {
                activity.pausePlayback();
                activity.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
            }
            activity.timelineView.setCurrentTime(activity.videoPlayer.getCurrentPosition());
            if (activity.isFilterRecording) {
                activity.renderFilterPreview(activity.previewView, activity.selectedFilter, activity.videoPlayer.getCurrentPosition());
                // While a filter is being recorded, the pending segment grows to the current
                // playback position.
                activity.filterUsedTemp.endTime = activity.videoPlayer.getCurrentPosition();
            } else {
                activity.renderPreview(activity.previewView, activity.videoPlayer.getCurrentPosition());
            }
        }

        // Message 3 hides the save overlay once saving is over (renderState is set only on that
        // change), or shows percent progress while saving.
        if (message.what == 3) {

            if (!activity.isSaving) {
                if ((activity.findViewById(R.id.saveLoadingView)).getVisibility() == View.VISIBLE) {
                    (activity.findViewById(R.id.saveLoadingView)).setVisibility(View.GONE);
                    activity.previewRenderer.renderState = 1;
                }

            }

            if (activity.isSaving) {

                    ((TextView) activity.findViewById(R.id.progressText)).setText(activity.saveProgress + "%");
                    ((ProgressBar) activity.findViewById(R.id.progressBarSave)).setProgress(activity.saveProgress);


            }

        }
        // Runs for every message, not only ticks.
        activity.timelineView.invalidate();

        super.handleMessage(message);
    }
}

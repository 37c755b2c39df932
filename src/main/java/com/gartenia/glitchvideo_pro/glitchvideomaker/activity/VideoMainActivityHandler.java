/*
 * Keeps playback and the editing screen in step, driven by message codes sent to this handler.
 * Message 1 is a playback tick: while the player runs and no export is going on, it holds the
 * position inside the first clip's trim window, moves the timeline playhead and applies effects
 * for the current time. Message 3 reports on saving: it shows export progress, or hides the save
 * overlay once exporting has stopped. Every message, whatever its code, ends by redrawing the
 * timeline.
 */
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
        // Ticks are ignored while paused or exporting, so the trim window, playhead and effects
        // only follow live playback.
        if (activity.videoPlayer != null && message.what == 1 && !activity.exporting && activity.videoPlayer.isPlaying()) {
            // Only the first clip's trim bounds are checked. A position before trimStart is pulled
            // forward to it.
            if (activity.videoPlayer.getClipPosition() < activity.mediaClips.get(0).trimStart) {
                activity.videoPlayer.seekTo(activity.mediaClips.get(0).trimStart);
            }
            // Past trimEnd, playback stops and the play button comes back so the user can start
            // again.
            if (activity.videoPlayer.getClipPosition() > activity.mediaClips.get(0).trimEnd) {
                activity.pausePlayers();
                activity.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
            }
            activity.timelineView.setCurrentTime(activity.videoPlayer.getCurrentPosition());
            // While a filter is being recorded, its segment's end is pushed to the current
            // position on each tick, so the recorded range grows with playback.
            if (activity.isFilterRecording) {
                activity.applyEffectType(activity.glEffectFilter, activity.selectedFilter, activity.videoPlayer.getCurrentPosition());
                activity.filterTemp.endTime = activity.videoPlayer.getCurrentPosition();
            } else {
                // Outside recording, stored effects are applied for whatever time is now playing.
                activity.applyEffectAt(activity.glEffectFilter, activity.videoPlayer.getCurrentPosition());
            }
        }

        if (message.what == 3) {

            if (!activity.exporting) {
                if ((activity.findViewById(R.id.saveLoadingView)).getVisibility() == View.VISIBLE) {
                    (activity.findViewById(R.id.saveLoadingView)).setVisibility(View.GONE);
                    activity.playerView.renderState = 1;
                    // The tick resumes once the save is over.
                    activity.progressTask.what = 1;
                }

            }

            // saveProgress is shown as a whole percentage, e.g. 42 gives the text "42%" and a bar
            // at 42.
            if (activity.exporting) {

                    ((TextView) activity.findViewById(R.id.progressText)).setText(activity.saveProgress + "%");
                    ((ProgressBar) activity.findViewById(R.id.progressBarSave)).setProgress(activity.saveProgress);


            }

        }
        // This view does not redraw itself, so the timeline repaints only when a message like this
        // arrives.
        activity.timelineView.invalidate();

        super.handleMessage(message);
    }
}

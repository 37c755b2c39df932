/*
 * Extends the stock video view so that pausing and starting playback also animate the activity's
 * controls. A registered listener, which must be a VideoPlayActivity, supplies the handler,
 * runnable and controls view that both overrides reach through a cast. With no listener the view
 * behaves like a plain VideoView.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.VideoView;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoPlayActivity;

import listeners.ControlsHiddenListener;
import listeners.ControlsShownListener;

public class MyVideoView extends VideoView {
    public PlayPauseListener playPauseListener;

    /**
     * Has no methods; it only marks the object passed to setOnPlayPauseListener.
     */
    public interface PlayPauseListener {
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            // The cast throws ClassCastException for any listener that is not a VideoPlayActivity.
            final VideoPlayActivity playActivity = (VideoPlayActivity) playPauseListener;
            if (playActivity.handler != null && playActivity.runnable != null) {
                // Removes the activity's pending runnable so it does not run after the pause.
                playActivity.handler.removeCallbacks(playActivity.runnable);
            }

            Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(500L);
            fadeInAnimation.setFillAfter(true);
            playActivity.controlsView.startAnimation(fadeInAnimation);
            fadeInAnimation.setAnimationListener(new ControlsShownListener(playActivity));
        }
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            final VideoPlayActivity playActivity = (VideoPlayActivity) playPauseListener;
            playActivity.showControls();

            Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(500L);
            fadeOutAnimation.setFillAfter(true);
            // fillAfter holds the final alpha after the 500 ms fade instead of snapping back to
            // opaque.
            playActivity.controlsView.startAnimation(fadeOutAnimation);
            fadeOutAnimation.setAnimationListener(new ControlsHiddenListener(playActivity));
        }
    }
}

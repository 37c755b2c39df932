/*
 * Sets VideoPlayActivity's controlsView to VISIBLE when an animation ends. The start and repeat
 * callbacks are no-ops, so nothing changes while the animation is still running.
 */
package listeners;

import android.view.View;
import android.view.animation.Animation;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoPlayActivity;

/** Makes the playback controls visible once their fade-in ends. */
public class ControlsShownListener implements Animation.AnimationListener {
    public final VideoPlayActivity activity;

    public ControlsShownListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only at the end, so visibility flips once per completed animation.
        activity.controlsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

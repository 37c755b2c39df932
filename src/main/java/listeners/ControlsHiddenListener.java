/*
 * Hides VideoPlayActivity's controlsView when an animation ends. The view therefore stays drawn
 * for the whole fade and is taken out of layout (GONE) only after it finishes. Start and repeat
 * events do nothing.
 */
package listeners;

import android.view.View;
import android.view.animation.Animation;

import com.gartenia.glitchvideo_pro.glitchvideomaker.activity.VideoPlayActivity;

/** Removes the playback controls once their fade-out ends. */
public class ControlsHiddenListener implements Animation.AnimationListener {
    public final VideoPlayActivity activity;

    public ControlsHiddenListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the controls also stop taking space and touches.
        activity.controlsView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

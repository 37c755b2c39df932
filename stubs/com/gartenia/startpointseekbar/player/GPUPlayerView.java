// Stand-in for the maker's GL player view (com.gartenia.startpointseekbar.player.GPUPlayerView),
// which draws the player's frames through the effect shader. This is a plain View: it holds the
// player, the filter and the input/output sizes, and draws no video.
package com.gartenia.startpointseekbar.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import a4.n0_2;
import filter.GlEffectFilter;

public class GPUPlayerView extends View {
    // Input (video) size and output size
    public Size n, k;
    public int renderState;
    public n0_2 player;
    public GlEffectFilter filter;

    public GPUPlayerView(Context context) {
        super(context);
    }

    public GPUPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Attaches the player
    public void c(n0_2 player) {
        this.player = player;
    }

    public void setGlFilter(GlEffectFilter filter) {
        this.filter = filter;
    }

    // Back from pause: draw again.
    public void onResume() {
        invalidate();
    }
}

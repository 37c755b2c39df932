package filter;

import android.content.Context;

// The glitch shader's parameters: VideoMainActivity.applyEffectType writes them, the renderer
// (GPUPlayerView / the exporter) draws with them. Scales start at 1 (no fit scaling).
public class GlEffectFilter {
    public int type;
    public int filterIndex;
    public float[] values;
    public float progress;
    public float intensity;
    public float jitter;
    public float scaleX = 1;
    public float scaleY = 1;

    // The context is not needed until there is a real GL program to load.
    public GlEffectFilter(Context context) {
    }
}

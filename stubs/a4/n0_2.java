// Stand-in for the media player library's player (obfuscated a4.n0_2), which decodes on the
// device. This one decodes nothing: it reads the source's duration and keeps a playback clock
// (SystemClock.uptimeMillis) that runs from 0 to the duration while playing.
package a4;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class n0_2 {
    // Player states: idle before any source, ready, ended.
    private static final int IDLE = 1, READY = 3, ENDED = 4;

    private final Context context;
    private final Looper looper = Looper.myLooper();
    // Volume
    public float A = 1;
    public final Volume n = new Volume();
    public final List<c4.f_2> f = new ArrayList<>();

    private float rendererVolume = 1;
    private long duration;
    private long position;
    // Uptime when position was last brought up to date.
    private long clock;
    private boolean playWhenReady;
    private int state = IDLE;

    public n0_2(Context context) {
        this.context = context;
    }

    // Opens a source: reads its duration (0 when unreadable) and waits at its start.
    public void u(y4.f_2 source) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, source.uri);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = 0;
        }
        position = 0;
        clock = SystemClock.uptimeMillis();
        state = READY;
    }

    // Moves the position on by the time played since the last update; ends at the duration.
    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (playWhenReady && state == READY) {
            position = Math.min(position + now - clock, duration);
            if (position == duration) {
                state = ENDED;
            }
        }
        clock = now;
    }

    // Play / pause
    public void x(boolean play) {
        advance();
        playWhenReady = play;
    }

    public boolean m() {
        return playWhenReady;
    }

    public int i() {
        advance();
        return state;
    }

    // Position in ms
    public long c() {
        advance();
        return position;
    }

    // Seek in ms; leaves the ended state.
    public void n(long ms) {
        advance();
        position = ms;
        if (state == ENDED) {
            state = READY;
        }
    }

    // The player may only be used on the thread it was built on.
    public void B() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    // Renderer message: track type 1 (audio), message 2 (volume).
    public void w(int trackType, int messageType, Object payload) {
        if (trackType == 1 && messageType == 2) {
            rendererVolume = (Float) payload;
        }
    }

    public boolean isPlaying() {
        return playWhenReady && i() == READY;
    }

    public long getCurrentPosition() {
        return c();
    }

    // One clip, so the clip position is the position.
    public long getClipPosition() {
        return c();
    }

    public void seekTo(long ms) {
        n(ms);
    }

    public void setPlaying(boolean play) {
        x(play);
    }

    public void seekTo(int index, long ms) {
        n(ms);
    }

    public int getCurrentIndex() {
        return 0;
    }

    public static class Volume {
        // Volume multiplier
        public float g = 1;
    }

    // Builder
    public static class b_2 {
        private final Context context;

        public b_2(Context context) {
            this.context = context;
        }

        public n0_2 a() {
            return new n0_2(context);
        }
    }
}

// Stand-in for the maker's export job (export.ExportRunnable). It writes the exporter's output
// with org.mp4parser, without re-encoding: the source's video samples in the trim window, then
// the audio samples of the same window, taken from the source or from the chosen audio file.
// Size, scale mode, speed and the GL filter are renderer work and are not done here.
package export;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.FileOutputStream;

public class ExportRunnable implements Runnable {
    public final VideoExporter exporter;

    public ExportRunnable(VideoExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        try {
            exporter.listener.onProgress(0);
            Movie source = MovieCreator.build(exporter.source.getPath());
            Movie audioSource = exporter.audio == null ? source : MovieCreator.build(exporter.audio.getPath());
            double start = exporter.trimStart / 1000.0;
            double end = exporter.trimEnd / 1000.0;

            Movie out = new Movie();
            for (Track track : source.getTracks()) {
                if (track.getHandler().equals("vide")) {
                    // Without re-encoding, the video has to begin on a key frame; the audio is
                    // cut from the same time so both stay in step.
                    start = keyFrameTime(track, start);
                    out.addTrack(cut(track, start, end));
                }
            }
            for (Track track : audioSource.getTracks()) {
                if (track.getHandler().equals("soun")) {
                    out.addTrack(cut(track, start, end));
                }
            }

            Container container = new DefaultMp4Builder().build(out);
            try (FileOutputStream stream = new FileOutputStream(exporter.outputPath)) {
                container.writeContainer(stream.getChannel());
            }
            exporter.listener.onProgress(1);
            exporter.listener.onCompleted();
        } catch (Exception e) {
            exporter.listener.onFailed(e);
        }
    }

    // Keeps the samples that start in [start, end) seconds.
    static Track cut(Track track, double start, double end) {
        double timescale = track.getTrackMetaData().getTimescale();
        long first = 0, last = 0;
        double time = 0;
        for (long duration : track.getSampleDurations()) {
            if (time < start) first++;
            if (time < end) last++;
            time += duration / timescale;
        }
        return new ClippedTrack(track, first, last);
    }

    // Start time (s) of the last key frame at or before the first sample cut() keeps from the
    // given time. A track without a sync sample table has only key frames.
    static double keyFrameTime(Track track, double time) {
        long[] syncSamples = track.getSyncSamples();
        if (syncSamples == null) {
            return time;
        }
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        double keyTime = 0, sampleTime = 0;
        int sync = 0;
        for (int i = 0; i < durations.length; i++) {
            // Sync sample numbers count from 1.
            if (sync < syncSamples.length && syncSamples[sync] == i + 1) {
                keyTime = sampleTime;
                sync++;
            }
            if (sampleTime >= time) {
                break;
            }
            sampleTime += durations[i] / timescale;
        }
        return keyTime;
    }
}

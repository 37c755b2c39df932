package callback;

import a4.n0_2;

// The tracks the timeline pauses, seeks and resumes while it is dragged. secondaryTrack (the
// added audio) may be null.
public class TimelineCallbackImpl implements TimelineCallback {
    public n0_2 mainTrack;
    public n0_2 secondaryTrack;
    // Whether the main track was playing when the drag began.
    public boolean wasPlaying;

    public TimelineCallbackImpl(n0_2 main, n0_2 secondary) {
        this.mainTrack = main;
        this.secondaryTrack = secondary;
    }
}

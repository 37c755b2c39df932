package callback;

// What GlitchVideoTimelineView holds as its callback; the view drives the tracks of a TimelineCallbackImpl.
public interface TimelineCallback {
}

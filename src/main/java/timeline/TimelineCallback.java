/*
 * Passes the main and secondary tracks straight to TimelineCallbackImpl and adds nothing else.
 */
package timeline;

import a4.n0_2;

import callback.TimelineCallbackImpl;

public class TimelineCallback extends TimelineCallbackImpl {
    public TimelineCallback(n0_2 main, n0_2 secondary) {
        super(main, secondary);
    }
}

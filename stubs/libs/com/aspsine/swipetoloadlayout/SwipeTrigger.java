// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout): no registry here serves it; written from the app's callers.
package com.aspsine.swipetoloadlayout;

/**
 * Stages of a swipe, told to the header or footer view of a {@link SwipeToLoadLayout}.
 * One cycle: onPrepare, onMove..., onRelease (finger lifted), then either onReset (not far enough)
 * or the refresh/load-more start, onComplete when it is stopped, onMove... while it slides back,
 * and onReset once it is back in place.
 */
public interface SwipeTrigger {
    /** A swipe begins. */
    void onPrepare();

    /**
     * The target moved: y is its offset (positive: pulled down by y pixels; negative: pushed up),
     * isComplete is true while it slides back after the work was stopped, automatic is true when
     * the layout moves it rather than the finger.
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger was lifted. */
    void onRelease();

    /** The refresh or load-more was stopped. */
    void onComplete();

    /** Back in the resting place. */
    void onReset();
}

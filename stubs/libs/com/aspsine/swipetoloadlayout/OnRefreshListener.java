// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout): no registry here serves it; written from the app's callers.
package com.aspsine.swipetoloadlayout;

/**
 * Told by {@link SwipeToLoadLayout} when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}

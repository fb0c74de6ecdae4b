// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout): no registry here serves it; written from the app's callers.
package com.aspsine.swipetoloadlayout;

/**
 * Implemented by a refresh header: told when the refresh starts.
 */
public interface SwipeRefreshTrigger {
    void onRefresh();
}

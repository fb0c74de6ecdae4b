// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout): no registry here serves it; written from the app's callers.
package com.aspsine.swipetoloadlayout;

/**
 * Implemented by a load-more footer: told when the load-more starts.
 */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}

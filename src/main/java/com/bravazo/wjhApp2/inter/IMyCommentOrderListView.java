/*
 * Paged list callbacks: wait dialog, empty state, header and load-more gating.
 */
package com.bravazo.wjhApp2.inter;

public interface IMyCommentOrderListView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void initHead();
    void resetLoadEnd();
    void endLoad();
}

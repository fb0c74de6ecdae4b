/*
 * Paged view callbacks that do not extend IView: wait, empty state, load-more gating.
 */
package com.bravazo.wjhApp2.inter;

public interface IDetailPageView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void resetLoadEnd();
    void endLoad();
}

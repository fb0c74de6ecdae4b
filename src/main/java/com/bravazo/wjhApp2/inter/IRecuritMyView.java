/*
 * Paged-list callbacks without header setup; RecuirtSecondFragment implements them for its
 * presenter.
 */
package com.bravazo.wjhApp2.inter;

public interface IRecuritMyView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void resetLoadEnd();
    void endLoad();
}

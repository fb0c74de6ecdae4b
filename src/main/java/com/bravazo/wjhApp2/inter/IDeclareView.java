/*
 * Wait-dialog control and header setup added on top of IView.
 */
package com.bravazo.wjhApp2.inter;

public interface IDeclareView extends IView {
    void showWait();
    void hideWait();
    void initHead();
}

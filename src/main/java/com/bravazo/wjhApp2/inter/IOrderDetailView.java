/*
 * Wait-dialog and header hooks on top of IView.
 */
package com.bravazo.wjhApp2.inter;

public interface IOrderDetailView extends IView {
    void showWait();
    void hideWait();
    void initHead();
}

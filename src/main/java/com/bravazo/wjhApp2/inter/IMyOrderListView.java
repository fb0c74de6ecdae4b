/*
 * A paged list view that also receives the VerificationModel result of confirming an order, with
 * wait and header hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.VerificationModel;

public interface IMyOrderListView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void resetLoadEnd();
    void endLoad();
    void initHead();
    void setConfirmOrderResult(VerificationModel ver);
}

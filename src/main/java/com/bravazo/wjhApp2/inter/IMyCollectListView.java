/*
 * A paged list view that also receives VerificationModel results for cancelling a collected shop
 * or product, with wait and header hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.VerificationModel;

public interface IMyCollectListView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void initHead();
    void setCancelCollectShopResult(VerificationModel ver);
    void setCancelCollectProResult(VerificationModel ver);
    void resetLoadEnd();
    void endLoad();
}

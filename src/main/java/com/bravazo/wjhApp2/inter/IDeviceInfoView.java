/*
 * A paged view that also receives the VerificationModel result of a delete, plus wait, empty-state
 * and header hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.VerificationModel;

public interface IDeviceInfoView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void initHead();
    void setDeleteResult(VerificationModel model);
    void resetLoadEnd();
    void endLoad();
}

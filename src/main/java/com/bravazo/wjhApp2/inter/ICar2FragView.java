/*
 * A presenter drives this paged CarBean list view: wait dialog, empty state, header, product-count
 * change result and load-more gating.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.CarBean;
import com.bravazo.wjhApp2.bean.VerificationModel;

import java.util.List;

public interface ICar2FragView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void initHead();
    void setCarData(List<CarBean> carList);
    void changeProCountResult(VerificationModel model);
    void endLoad();
    void resetLoadEnd();
}

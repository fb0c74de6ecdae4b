/*
 * Like the paged car view but for CarBase lists, with no load-more gating.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.bean.VerificationModel;

import java.util.List;

public interface ICarFragView extends IView {
    void showWait();
    void hideWait();
    void showNull();
    void hideNull();
    void initHead();
    void setCarData(List<CarBase> carList);
    void changeProCountResult(VerificationModel model);
}

/*
 * Receives an OrderSubmitResult after a submission and a default ReceiverAddress, plus wait and
 * header hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.OrderSubmitResult;
import com.bravazo.wjhApp2.bean.ReceiverAddress;

public interface IOrderView extends IView {
    void setSubmitResult(OrderSubmitResult orderSubmitResult);
    void showWait();
    void hideWait();
    void initHead();
    void setDefaultAdd(ReceiverAddress receiverAddress);
}

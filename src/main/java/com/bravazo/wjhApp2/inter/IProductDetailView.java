/*
 * Receives a ProductDetailInfo and its Shop through separate calls, plus wait and header hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.ProductDetailInfo;
import com.bravazo.wjhApp2.bean.Shop;

public interface IProductDetailView extends IView {
    void showWait();
    void hideWait();
    void initHead();
    void setProductDetailInfo(ProductDetailInfo productDetailInfo);
    void setShop(Shop shop);
}

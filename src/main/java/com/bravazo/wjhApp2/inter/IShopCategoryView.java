/*
 * Receives a list of ShopCategory entries, plus wait and header hooks.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.ShopCategory;

import java.util.List;

public interface IShopCategoryView extends IView {
    void showWait();
    void hideWait();
    void initHead();
    void setShopCategory(List<ShopCategory> shopCategoryList);
}

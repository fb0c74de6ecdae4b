/*
 * Fed with a Shop and its Product list, where setProductList and updateProductList are separate
 * entry points, plus wait, header and load-more gating.
 */
package com.bravazo.wjhApp2.inter;

import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.bean.Shop;

import java.util.List;

public interface IShopView extends IView {
    void showWait();
    void hideWait();

    void initHead();

    void setShop(Shop shop);
    void setProductList(List<Product> productList);
    void updateProductList(List<Product> productList);
    void resetLoadEnd();
    void endLoad();
}

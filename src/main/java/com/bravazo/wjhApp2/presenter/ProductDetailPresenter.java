/*
 * Loads product and shop details, and sends cart and favourite requests, on worker threads for a
 * product detail view. Product and shop results are applied on the UI thread, and only when they
 * are non-null and the activity still exists. The cart and favourite calls instead post a Message
 * to the caller's Handler. Its what is 100 for add to cart, 101 for collect and 102 for cancel
 * collect, and its obj holds the result, or null after an IOException.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.ProductDetailInfo;
import com.bravazo.wjhApp2.bean.Shop;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.CarDao;
import com.bravazo.wjhApp2.dao.MallDao;
import com.bravazo.wjhApp2.dao.ProductDao;
import com.bravazo.wjhApp2.dao.ShopDao;
import com.bravazo.wjhApp2.inter.IProductDetailView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ProductDetailPresenter {
    private WeakReference<Activity> wact;
    private IProductDetailView view;

    public ProductDetailPresenter(IProductDetailView view, Activity act) {
        this.view = view;
        wact = new WeakReference<>(act);
        view.initHead();
        view.initView();
        view.addListener();
    }

    public void getProductById(final String productId) {
        view.showWait();
        new Thread(new Runnable() {
            ProductDetailInfo detailInfo=null;

            @Override
            public void run() {
                try {
                    // The current user's id is sent along, read on the worker thread from the
                    // activity in wact.
                    detailInfo = ProductDao.getInstance().getProductByID(productId,DataClass.getUserId(wact.get()));
                } catch (IOException e) {
                    e.printStackTrace();
                    detailInfo=null;
                }
                Activity act=wact.get();
                if(act==null){
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait indicator is hidden even when loading failed; a null result
                        // leaves the shown details unchanged.
                        view.hideWait();
                        if(detailInfo!=null){
                            view.setProductDetailInfo(detailInfo);
                        }
                    }
                });

            }
        }).start();
    }

    public void addProToCar(final String productId, final int count, final Handler handler) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver=null;
            // Built together with the Runnable on the calling thread, so the message is already
            // addressed to handler.
            Message msg=handler.obtainMessage();

            @Override
            public void run() {
                try {
                    // The count is passed on exactly as given; no range check is made here.
                    ver= CarDao.getInstance().addProToCar(DataClass.getUser(wact.get()).getID(),count,productId);
                } catch (IOException e) {
                    e.printStackTrace();
                    ver=null;
                }
                msg.what=100;
                msg.obj=ver;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Sends what 102, while collectProduct sends 101, so one handler can tell the two results
     * apart.
     */
    public void cancelCollectProduct(final String productId,final Handler handler) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver=null;
            Message msg=handler.obtainMessage();

            @Override
            public void run() {
                try {
                    ver= MallDao.getInstance().cancelCollectProduct(productId, DataClass.getUser(wact.get()).getID());
                } catch (IOException e) {
                    e.printStackTrace();
                    ver=null;
                }
                msg.what=102;
                msg.obj=ver;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void collectProduct(final String productId, final Handler handler) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver=null;
            Message msg=handler.obtainMessage();

            @Override
            public void run() {
                try {
                    ver= MallDao.getInstance().collectProduct(productId, DataClass.getUser(wact.get()).getID());
                } catch (IOException e) {
                    e.printStackTrace();
                    ver=null;
                }
                msg.what=101;
                msg.obj=ver;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Unlike the other loads, this one shows no wait indicator.
     */
    public void getShopById(final String shopId) {
        new Thread(new Runnable() {
            Shop shop=null;

            @Override
            public void run() {
                try {
                    // String concatenation turns a null shopId into the text "null" instead of
                    // passing null.
                    shop = ShopDao.getInstance().getShopById(""+shopId,DataClass.getUserId(wact.get()));
                } catch (IOException e) {
                    // shop stays null after an IOException, so the UI step below sets nothing.
                    e.printStackTrace();
                }
                Activity act=wact.get();
                if(act==null){
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(shop!=null){
                            view.setShop(shop);
                        }
                    }
                });

            }
        }).start();
    }
}

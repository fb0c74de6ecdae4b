/*
 * Shows the first page of a product's details. It inflates a layout, binds its image and text
 * views, then fills them from a ProductDetail passed in the arguments under the key "Product".
 * onCreateView runs initView before initDatas, because initDatas writes into the views that
 * initView looks up. The big image is fetched with Glide, and both prices go through
 * NumTransferUtil before display.
 */
package com.bravazo.wjhApp2.frag;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ProductDetail;
import com.bravazo.wjhApp2.util.NumTransferUtil;

/**
 *  Fragment: 商品详情的第一页
 */

public class DetailPage1Fragment extends BaseFragment {

    /**
     * Bound by initView from the inflated layout and null until then, so any setText before
     * initView would throw.
     */
    private TextView page1_proName_tv,page1_marketPrice_tv,page1_reducePrice_tv,page1_express_tv,page1_sellCount_tv;
    private ImageView product_bigImage_iv;
    /**
     * Holds the last product passed to initDatas.
     */
    private ProductDetail product;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_pro_detail1, null);
        initView();
        Bundle bundle = getArguments();
        // Without arguments, or without a "Product" parcel, the views keep their layout defaults
        // and no image is requested.
        if (null!=bundle){
            ProductDetail product = bundle.getParcelable("Product");
            if (product!=null){
                initDatas(product,getActivity());
            }
        }
        return view;
    }

    // 将商品数据显示到界面
    private void initDatas(ProductDetail product,FragmentActivity activity) {
        if (product==null){ return;  }
        this.product = product;
        // Guards against a call made before onCreateView has inflated the layout; in that case the
        // views are bound to a freshly inflated layout of their own.
        if (view==null){
            view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.page_pro_detail1,null);
            // 组件尚未获取时先获取
            initView();
        }
        // The product-image base is joined directly with the product's pic_310 path, with no
        // separator added in between.
        String productImgUrl = HttpRequestURL.PIC_URL_PRODUCT1 + product.getPic_310();
        // 加载商品大图
        Glide.with(activity.getApplicationContext())
                .load(productImgUrl)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(product_bigImage_iv);

        String proName = product.getTitle();
        double marketPrice = product.getPrice1();
        double reducePrice = product.getPrice();
        // Fee and sold count are concatenated as returned, not formatted by NumTransferUtil as the
        // prices are.
        String express = "快递"+ product.getExpressFee() +"元";
        String proSellCount = "已售"+ product.getSoldCount();

        page1_proName_tv.setText(proName);
        page1_marketPrice_tv.setText("￥"+NumTransferUtil.trans2point(marketPrice));
        // 中间横线
        page1_marketPrice_tv.getPaint().setFlags(page1_marketPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        page1_reducePrice_tv.setText("￥"+NumTransferUtil.trans2point(reducePrice));
        page1_express_tv.setText(express);
        page1_sellCount_tv.setText(proSellCount);
    }

    // 获取组件
    private void initView() {
        product_bigImage_iv = view.findViewById(R.id.product_bigImage_iv);
        page1_proName_tv = view.findViewById(R.id.page1_proName_tv);
        page1_marketPrice_tv = view.findViewById(R.id.page1_marketPrice_tv);
        page1_reducePrice_tv = view.findViewById(R.id.page1_reducePrice_tv);
        page1_express_tv = view.findViewById(R.id.page1_express_tv);
        page1_sellCount_tv = view.findViewById(R.id.page1_sellCount_tv);
    }

}

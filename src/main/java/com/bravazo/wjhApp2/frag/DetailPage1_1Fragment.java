/*
 * Shows the first page of a product's details, with a slide-up panel for the picture-and-text
 * details. onCreateView binds the views, wires click and slide listeners, and hands the "Product"
 * ProductDetailInfo argument to initData. initData fills the image carousel and price texts and
 * starts two background threads, which fetch the first comment and the shop and post the results
 * back to the UI thread. It also adds a child fragment into fl_content. Opening or closing the
 * panel changes the title, tabs and content pager of the hosting ProductDetailActivity, and clicks
 * are forwarded to the host through two listener interfaces.
 */
package com.bravazo.wjhApp2.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hq.hsmwan.adapter.NetworkImageHolderView;
import com.hq.hsmwan.widget.SlideDetailsLayout;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.Comment;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.EvaluateBean;
import com.bravazo.wjhApp2.bean.ProductDetail;
import com.bravazo.wjhApp2.bean.ProductDetailInfo;
import com.bravazo.wjhApp2.bean.ProductImageList;
import com.bravazo.wjhApp2.bean.Shop;
import com.bravazo.wjhApp2.dao.ProductDao;
import com.bravazo.wjhApp2.dao.ShopDao;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.util.NumTransferUtil;
import com.bravazo.wjhApp2.view.StarLinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Fragment: 商品详情的第一页, 上拉可查看图文详情
 */

public class DetailPage1_1Fragment extends BaseFragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener {

    private TextView page1_proName_tv,page1_marketPrice_tv,page1_reducePrice_tv,page1_express_tv,page1_sellCount_tv,page1_proSellingPoint_tv,
        comment_content_tv,comment_start_tv,all_comment_tv,shop_name_tv,goshop_tv;;
    private FloatingActionButton fab_up_slide;
    /**
     * This is the child fragment manager, assigned in initFragment; selectFragment uses it, so
     * initFragment must run first.
     */
    private FragmentManager manager;
    private ProductDetail product;
    /**
     * Tracks the child fragment currently shown in fl_content; initFragment sets it to
     * page2Fragment.
     */
    private BaseFragment nowFragment;
    private BaseFragment page2Fragment;
    private SlideDetailsLayout sv_switch;
    public ConvenientBanner vp_item_goods_img;
    private ScrollView sv_goods_info;
    private LinearLayout ll_comment,ll_have_comment,ll_empty_comment;
    private CircleImageView comment_head_iv;
    private TextView comment_name_tv;
    private StarLinearLayout comment_star_ll;
    private ImageView shop_iv,state_hint_iv;
    private TextView state_hint_tv;
    public LinearLayout ll_pull_up;
    /**
     * Keeps the whole info object, while product holds only its getList() part.
     */
    private ProductDetailInfo productDetailInfo;
    private View view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_pro_detail1_1, null);
        // The host becomes the listener only if it implements the interface; otherwise the field
        // stays null and the matching click does nothing.
        if (getActivity() instanceof StartActListener){
            actListener = (StartActListener) getActivity();
        }
        if (getActivity() instanceof DetailPage1FragmentListener ){
            page1FragmentListener = (DetailPage1FragmentListener) getActivity();
        }
        // initView must run before addListener, which calls setters on the views it binds.
        initView();
        addListener();
        Bundle bundle = getArguments();
        if (null!=bundle){
            productDetailInfo = bundle.getParcelable("Product");
            // Without a "Product" parcel, initData never runs, so no carousel pages, comment, shop
            // or child fragment are set up.
            if (productDetailInfo!=null){
                initData(productDetailInfo,getActivity());
            }
        }

        return view;
    }

    /**
     * The carousel auto-turns with an interval of 4000 only while the fragment is resumed; onPause
     * stops it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 开始自动轮播
        vp_item_goods_img.startTurning(4000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        vp_item_goods_img.stopTurning();
    }

    /**
     * Every clickable view routes to onClick, and the slide layout reports opening and closing to
     * onStatucChanged.
     */
    private void addListener() {
        fab_up_slide.setOnClickListener(this);
        sv_switch.setOnSlideDetailsListener(this);
        ll_comment.setOnClickListener(this);
        all_comment_tv.setOnClickListener(this);
        goshop_tv.setOnClickListener(this);
        ll_pull_up.setOnClickListener(this);
    }

    // 显示商品信息, 并加载评论、店铺和图文详情
    private void initData(ProductDetailInfo info, final FragmentActivity activity) {
        // A null info returns early and leaves the views untouched.
        if (info==null){ return;  }
        this.productDetailInfo = info;
        // product must be assigned before initComment and initShop start, because their threads
        // read its ID and shop ID.
        this.product = info.getList();
        // 组件尚未获取时先获取
        if (view==null){
            view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.page_pro_detail1_1,null);
            initView();
        }
        // 设置轮播图数据
        final List<ProductImageList> imageList = info.getImgList();
        // Each picture path becomes PIC_URL_PRODUCT + "310/" + path, kept in the order of
        // getImgList().
        final List<String> imgUrls= new ArrayList<>();
        for (ProductImageList imgBean :imageList) {
            imgUrls.add(HttpRequestURL.PIC_URL_PRODUCT +"310/"+ imgBean.getPicPath());
        }
        // The banner creates a NetworkImageHolderView for its pages and pairs them with the URL
        // strings in imgUrls.
        vp_item_goods_img.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, imgUrls);

        //修改产品信息
        String proName = product.getTitle();
        double marketPrice = product.getPrice1();
        double reducePrice = product.getPrice();
        // Fee and sold count are concatenated as returned, not formatted by NumTransferUtil as the
        // two prices are.
        String express = "快递"+ product.getExpressFee() +"元";
        String proSellCount = "已售"+ product.getSoldCount();
        String sellingPoint = product.getSellingPoint();

        page1_proName_tv.setText(proName);
        page1_marketPrice_tv.setText("￥"+NumTransferUtil.trans2point(marketPrice));
        // 中间横线
        page1_marketPrice_tv.getPaint().setFlags(page1_marketPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        page1_reducePrice_tv.setText("￥"+NumTransferUtil.trans2point(reducePrice));
        page1_express_tv.setText(express);
        page1_sellCount_tv.setText(proSellCount);
        // The comment and shop threads start next; both finish on the UI thread at an unknown
        // later time, in either order.
        page1_proSellingPoint_tv.setText(sellingPoint);

        //初始化商品评论数据
        initComment();
        //初始化商家信息数据
        initShop();
        //初始化商品详情fragment
        initFragment();
        //显示商品详情fragment
        selectFragment();

    }

    // 初始化店铺信息
    private void initShop() {
        // The shop lookup runs off the main thread. An IOException is printed and leaves shop
        // null, so the UI step then changes nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Shop shop = null;
                try {
                    // The numeric shop ID is turned into a String by concatenating it with "".
                    shop = ShopDao.getInstance().getShopById(""+product.getShopID(), DataClass.getUserId(getActivity()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final Shop finalShop = shop;
                // A null activity means the fragment is no longer attached, so the result is
                // dropped instead of posted.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Views may only be changed on the UI thread, hence the post back through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalShop !=null){
                            String shopName = finalShop.getShopName();
                            shop_name_tv.setText(shopName);
                            String shopHeadPath = finalShop.getShopHeadPath();
                            // The shop head URL is PIC_URL joined with the head path; photo_holder
                            // shows while it loads and photo_fail if the load fails.
                            String shopHeadUrl = HttpRequestURL.PIC_URL + shopHeadPath;
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.drawable.photo_holder)
                                    .error(R.drawable.photo_fail);
                            Glide.with(getActivity())
                                    .load(shopHeadUrl)
                                    .apply(options)
                                    .into(shop_iv);
                        }
                    }
                });
            }
        }).start();

    }

    // 初始化评论信息
    private void initComment() {
        // 子线程联网获取评论
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Follows the same pattern as initShop: fetch on a background thread, use null on
                // IOException, drop the result if detached, then update the views on the UI
                // thread.
                EvaluateBean evaluate = null;
                try {
                    // The product ID is passed as a string together with the user ID and the fixed
                    // arguments 1 and 10.
                    evaluate = ProductDao.getInstance().getEvaluate(""+ product.getID(),DataClass.getUserId(getActivity()), 1, 10);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final EvaluateBean finalEvaluate = evaluate;
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // Only the first comment is shown. A null result, a null list or an empty
                       // list shows the empty-comment layout instead.
                       if (finalEvaluate!=null && finalEvaluate.getComments()!=null && finalEvaluate.getComments().size()>0){
                           Comment comment = finalEvaluate.getComments().get(0);
                           ll_have_comment.setVisibility(View.VISIBLE);
                           ll_empty_comment.setVisibility(View.GONE);
                           String nickName = comment.getBuyerName();
                           // 买家名为手机号时隐藏中间四位
                           Pattern compile = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17([0,1,6,7,]))|(18[0-2,5-9]))\\d{8}$");
                           Matcher matcher = compile.matcher(nickName);
                           // On a match, characters 0–2 and 7–10 are kept and characters 3–6 are
                           // replaced, so an 11-digit name keeps its first three and last four
                           // digits.
                           if (matcher.matches()){
                               nickName = nickName.substring(0, 3)+"****" + nickName.substring(7, nickName.length());
                           }
                           comment_name_tv.setText(nickName);
                           // Summary values 1, 2 and 3 map to 好评, 中评 and 差评 (good, neutral, bad);
                           // any other value leaves the text empty.
                           int level = comment.getSummary();
                           String levelStr = "";
                           if (level==1){
                               levelStr = "好评";
                           }else if(level==2){
                               levelStr = "中评";
                           }else if(level==3){
                               levelStr = "差评";
                           }
                           comment_start_tv.setText(levelStr);
                           comment_content_tv.setText(comment.getContent());
                       } else{
                           ll_have_comment.setVisibility(View.GONE);
                           ll_empty_comment.setVisibility(View.VISIBLE);
                       }
                    }
                });

            }
        }).start();
    }

    // 获取组件
    private void initView() {
        // Binds every view used elsewhere in the class, so it must run on the inflated view before
        // any setter or listener call.
        page1_proName_tv = view.findViewById(R.id.page1_proName_tv);
        page1_marketPrice_tv = view.findViewById(R.id.page1_marketPrice_tv);
        page1_reducePrice_tv = view.findViewById(R.id.page1_reducePrice_tv);
        page1_express_tv = view.findViewById(R.id.page1_express_tv);
        page1_sellCount_tv = view.findViewById(R.id.page1_sellCount_tv);
        page1_proSellingPoint_tv = view.findViewById(R.id.page1_proSellingPoint_tv);
        fab_up_slide = view.findViewById(R.id.fab_up_slide);
        sv_switch = view.findViewById(R.id.sv_switch);
        sv_goods_info = view.findViewById(R.id.sv_goods_info);
        vp_item_goods_img = view.findViewById(R.id.vp_item_goods_img);
        ll_comment = view.findViewById(R.id.ll_comment);
        ll_have_comment = view.findViewById(R.id.ll_have_comment);
        ll_empty_comment = view.findViewById(R.id.ll_empty_comment);
        comment_head_iv = view.findViewById(R.id.comment_head_iv);
        comment_name_tv = view.findViewById(R.id.comment_name_tv);
        comment_start_tv = view.findViewById(R.id.comment_start_tv);
        comment_star_ll = view.findViewById(R.id.comment_star_ll);
        comment_content_tv = view.findViewById(R.id.comment_content_tv);
        all_comment_tv = view.findViewById(R.id.all_comment_tv);
        shop_iv = view.findViewById(R.id.shop_iv);
        shop_name_tv = view.findViewById(R.id.shop_name_tv);
        goshop_tv = view.findViewById(R.id.goshop_tv);
        ll_pull_up = view.findViewById(R.id.ll_pull_up);
        state_hint_iv = view.findViewById(R.id.state_hint_iv);
        state_hint_tv = view.findViewById(R.id.state_hint_tv);
    }

    // 选择显示的Fragment
    private void selectFragment() {
        // After initFragment, nowFragment is page2Fragment, so the hide is followed by a show of
        // the same fragment in one transaction and leaves it visible.
        FragmentTransaction transaction = manager.beginTransaction();
        if (nowFragment==null){ nowFragment = page2Fragment; }
        transaction.hide(page2Fragment);
        transaction.show(nowFragment);
        transaction.commit();
        nowFragment.update();
    }

    // 初始化fragment
    private void initFragment() {
        // The child manager keeps this nested fragment separate from the host activity's
        // fragments.
        manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Looks up an existing child fragment by the tag "page2Fragment", so the add below happens
        // only when none is found and a second copy is not stacked into fl_content.
        page2Fragment = (DetailPage2_1Fragment) manager.findFragmentByTag("page2Fragment");
        if (page2Fragment==null){
            page2Fragment = new DetailPage2_1Fragment();
            Bundle mbundle = new Bundle();
            // The child receives the ProductDetail part, not the whole ProductDetailInfo, under
            // the key "Product".
            mbundle.putParcelable("Product", product);
            page2Fragment.setArguments(mbundle);
            transaction.add(R.id.fl_content, page2Fragment, "page2Fragment");
        }
        transaction.show(page2Fragment);
        transaction.commit();
        // Runs the add immediately, so the child is attached before selectFragment commits its own
        // transaction and calls update() on it.
        manager.executePendingTransactions();
        nowFragment = page2Fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be hosted by ProductDetailActivity; any other host makes this cast
        // throw ClassCastException.
        activity = (ProductDetailActivity) context;
    }

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        // While the details panel is open, the top button shows, true goes to the activity's
        // vp_content.setNoScroll, the title replaces the tabs, and the hint switches to "pull down
        // to hide details".
        if (status== SlideDetailsLayout.Status.OPEN){
            fab_up_slide.show();
            activity.vp_content.setNoScroll(true);
            activity.tv_title.setVisibility(View.VISIBLE);
            activity.psts_tabs.setVisibility(View.GONE);
            state_hint_iv.setImageResource(R.drawable.pro_detail_pull_bottom);
            state_hint_tv.setText("下拉隐藏图文详情");
        }else{
            // Closing reverses each change made for OPEN and restores the "pull up to view
            // details" hint.
            fab_up_slide.hide();
            activity.vp_content.setNoScroll(false);
            activity.tv_title.setVisibility(View.GONE);
            activity.psts_tabs.setVisibility(View.VISIBLE);
            state_hint_tv.setText("上拉查看图文详情");
            state_hint_iv.setImageResource(R.drawable.pro_detail_pull_top);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Scrolls the info view back to the top and closes the details panel.
            case R.id.fab_up_slide: // 返回置顶
                sv_goods_info.smoothScrollTo(0,0);
                sv_switch.smoothClose(true);
                break;
            // Both the comment block and the "all comments" text lead to the host's comment view.
            case R.id.ll_comment:
            case R.id.all_comment_tv: // 查看全部评论
                if (page1FragmentListener!=null){
                    page1FragmentListener.toComment();
                }
                break;
            case R.id.goshop_tv://  进入店铺
                if (actListener!=null){
                    // Sends an empty Intent with the START_SHOP code; no extras are added here.
                    actListener.start(new Intent(), START_SHOP);
                }
                break;
            case R.id.ll_pull_up:    // 上拉的提示
                // Tapping the hint opens the panel, just as pulling up does.
                sv_switch.smoothOpen(true);
                break;
        }
    }

    /**
     * This request code identifies the shop start to actListener.start.
     */
    public static final int START_SHOP=100;
    public StartActListener actListener;

    /**
     * Set in onCreateView only when the host implements DetailPage1FragmentListener.
     */
    private DetailPage1_1Fragment.DetailPage1FragmentListener page1FragmentListener;
    public ProductDetailActivity activity;

    /**
     * The host implements this to switch to its comment view when a comment area is tapped.
     */
    public interface DetailPage1FragmentListener{
        void toComment();
    }
}

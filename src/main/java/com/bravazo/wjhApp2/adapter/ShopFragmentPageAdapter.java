/*
 * Feeds a ViewPager with a caller-supplied list of BaseFragment pages and builds custom tab views
 * for them. getItem and getCount use the fragment list, treating a null list as zero pages.
 * getTabView pairs each position with one of four fixed titles and icons, and getPageTitle returns
 * null so the tab labels come only from those custom views.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.frag.BaseFragment;

import java.util.List;

/**
 * 为店铺页面的ViewPager提供适配器。
 */
public class ShopFragmentPageAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private Context mContext;
    /**
     * getTabView indexes this array by position, so only positions 0 to 3 have a title.
     */
    private String[] titles = new String[]{"首页","商品","上新","活动"};
    /**
     * All four tabs use the same icon, and positions beyond 3 have none.
     */
    private int[] images = new int[]{R.drawable.myorder_shop,R.drawable.myorder_shop,R.drawable.myorder_shop,R.drawable.myorder_shop};

    public ShopFragmentPageAdapter(FragmentManager fm,List<BaseFragment> fragments,Context mContext){
        super(fm);
        this.fragments = fragments;//设置ViewPager页面集合
        this.mContext = mContext;
    }


    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }
        // Gives back the caller's fragment at that position; the list is kept by reference, not
        // copied.
        return fragments.get(position);
    }


    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * 设置自定义的TabLayout
     *
     * @param position 位置
     * @return 返回自定义的tab布局
     */
    public View getTabView(int position) {
        // Inflated with a null parent, so the caller attaches the view, typically as a custom tab.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_shop_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tab_shop_tv);
        ImageView ivImage = (ImageView) view.findViewById(R.id.tab_shop_iv);
        tvTitle.setText(titles[position]);
        ivImage.setImageResource(images[position]);
        return view;
    }

    // 不返回标题，标签由getTabView提供
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}

/*
 * Supplies a fixed list of fragments to a ViewPager and the matching tab titles from a three-entry
 * array. getTabView inflates a custom tab view that carries the same title, so tabs and page
 * titles stay in step.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.frag.BaseFragment;

import java.util.List;

public class PdFragmentPageAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    /**
     * Title i belongs to fragment i; there are only three titles, so pages past index 2 have none.
     */
    private String[] titles = new String[] { "商品", "详情", "评价" };
    private Context mContext;
    public PdFragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragments, Context mContext) {
        super(fm);
        this.fragments = fragments;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        // A null fragment list yields null here and a count of 0 below.
        if(fragments == null)
            return null;
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public View getTabView(int position) {
        // Inflated with no parent, so its root layout params only take effect once the tab
        // container adds it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tab_pro_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_tv);
        tv.setText(titles[position]);
        return v;
    }
}

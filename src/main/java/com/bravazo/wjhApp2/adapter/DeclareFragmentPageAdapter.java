/*
 * Feeds a ViewPager from a fixed list of fragments, with the tab titles taken from a three-entry
 * table by the same index.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravazo.wjhApp2.frag.BaseFragment;

import java.util.List;

public class DeclareFragmentPageAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private String[] mTitles = new String[]{"用户信息", "产品信息", "业务信息"};
    private Context mContext;

    public DeclareFragmentPageAdapter(FragmentManager fm, List<BaseFragment> fragments, Context mContext) {
        super(fm);
        this.fragments = fragments;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        // With no fragment list getCount is zero, so no page is requested.
        if (fragments == null) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // Titles exist only for positions 0 to 2, so the fragment list must keep its pages in that
        // same order.
        return mTitles[position];
    }

}

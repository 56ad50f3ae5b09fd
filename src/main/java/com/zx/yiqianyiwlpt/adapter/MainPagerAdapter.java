package com.zx.yiqianyiwlpt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zx.yiqianyiwlpt.factory.FragmentFactory;

/**
 * 首页ViewPager的Adapter
 * The three tabs of the index screen: home, friends and mine. The fragments come from
 * FragmentFactory, so the tab bar and this adapter share the same instances.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private static final int TAB_COUNT = 3;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }
}

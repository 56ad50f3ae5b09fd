/*
 * Supplies a ViewPager with fragments and tab titles from two lists set after construction. Both
 * setters must be called before the pager asks for a count, and titles needs an entry for each
 * fragment position.
 */
package com.zx.yiqianyiwlpt.ui.index.order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment pagerAdapter
 */
public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast only narrows the superclass result; instantiation still goes through
        // FragmentStatePagerAdapter's own logic.
        return (Fragment) super.instantiateItem(container, position);
    }
}

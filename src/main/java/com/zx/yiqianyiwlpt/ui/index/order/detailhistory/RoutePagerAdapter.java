/*
 * Feeds the ViewPager the route fragments and tab titles from two lists set by the activity;
 * position i maps to fragments[i] and routeNames[i]. Both setters must run before the adapter is
 * attached to a pager, because getCount, getItem and getPageTitle read the lists with no null
 * check.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailhistory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * TabLayout+ViewPager设置Adatper
 */
public class RoutePagerAdapter extends FragmentStatePagerAdapter {

  private List<Fragment> fragments;
  private List<String> routeNames;

  public RoutePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public void setRouteNames(List<String> routeNames) {
    this.routeNames = routeNames;
  }

  public void setFragments(List<Fragment> fragments) {
    this.fragments = fragments;
  }

  /**
   * Only hands off to the base class, which saves the fragment's state as it removes it.
   */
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
    return routeNames.get(position);
  }

  /**
   * Hands off to the base class, which reuses an existing fragment or asks getItem for one.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return (Fragment) super.instantiateItem(container, position);
  }
}

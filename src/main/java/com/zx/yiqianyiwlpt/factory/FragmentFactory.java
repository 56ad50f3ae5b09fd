/*
 * Gives out one fragment per tab position and keeps it in a static cache, so repeated calls for
 * the same position return the same instance. Positions 0, 1 and 2 map to the home, friend-manage
 * and mine fragments.
 */
package com.zx.yiqianyiwlpt.factory;

import android.util.SparseArray;

import com.zx.yiqianyiwlpt.ui.base.BaseFragment;
import com.zx.yiqianyiwlpt.ui.friendmanage.FriendManageFragment;
import com.zx.yiqianyiwlpt.ui.index.HomeFragment;
import com.zx.yiqianyiwlpt.ui.mine.MineFragment;

/**
 * Fragment工厂类
 */

public class FragmentFactory {
    //创建集合对象，来装fragment对象
    public static SparseArray<BaseFragment> fragments = new SparseArray<>();

    /**
     * Checks the cache first and creates a fragment only on a miss.
     */
    public static BaseFragment getFragment(int position) {
        //取出fragment对象
        BaseFragment baseFragment = fragments.get(position);
        if (baseFragment == null) {
            //按位置创建fragment
            switch (position) {
                case 0:
                    baseFragment = new HomeFragment();
                    break;
                case 1:
                    baseFragment = new FriendManageFragment();
                    break;
                case 2:
                    baseFragment = new MineFragment();
                    break;

            }
            // For a position other than 0–2, no case matches, so null is stored and returned, and
            // later calls for that position return null again.
            fragments.put(position, baseFragment);
        }
        return baseFragment;
    }

}

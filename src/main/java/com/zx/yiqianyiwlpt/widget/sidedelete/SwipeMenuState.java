package com.zx.yiqianyiwlpt.widget.sidedelete;

/**
 * 侧滑菜单状态
 * Where a swipe left an EasySwipeMenuLayout row: RIGHTOPEN with its right-hand menu (delete and
 * the like) showing, CLOSE with the row back in place.
 */
public enum SwipeMenuState {
    RIGHTOPEN,
    CLOSE
}

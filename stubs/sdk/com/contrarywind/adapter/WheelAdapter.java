/*
 * Stand-in for the contrarywind wheel picker (com.contrarywind.adapter.WheelAdapter): the items a
 * WheelView shows.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}

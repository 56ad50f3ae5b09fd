/*
 * Stand-in for the contrarywind wheel picker (com.contrarywind.adapter.ArrayWheelAdapter): a wheel
 * adapter over a list.
 */
package com.contrarywind.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /** The item, or "" for an index outside the list. */
    @Override
    @SuppressWarnings("unchecked")
    public T getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return (T) "";
    }
}

/*
 * Holds one page of ExcepManageContentBean rows with paging counters, and serves as the content of
 * ExcepManageBean. As a top-level class it needs no enclosing instance, unlike the inner page
 * types of the other response beans.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class ExcepManageItemsBean {
    /**
     * Unset ints read 0 and an unset hasNext reads false; nothing checks them against items.
     */
    private int count;
    private boolean hasNext;
    /**
     * Stored and returned by reference; null, not empty, until set.
     */
    private List<ExcepManageContentBean> items;
    private int page;
    private int totalNum;

    public int getCount() {
        return count;
    }

    public List<ExcepManageContentBean> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setItems(List<ExcepManageContentBean> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
